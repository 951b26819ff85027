/*
 * Contract that decides whether and when a stalled operation may be retried, tracking progress
 * between attempts.
 */
package obtator.jutils;

public interface RetryPolicy {
    RetryPolicy NO_RETRY = new NoRetryPolicy();

    boolean canRetry();
    
    void onStarted();

    boolean isAvailable();

    boolean waitForProgress(long progress);

    long getLastProgress();
}
