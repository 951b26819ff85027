/*
 * Retry policy behind RetryPolicy.NO_RETRY: it never allows a retry, never waits, reports zero
 * progress and is always available.
 */
package obtator.jutils;

final class NoRetryPolicy implements RetryPolicy {

    @Override
    public boolean canRetry() {
        return false;
    }

    @Override
    public long getLastProgress() {
        return 0L;
    }

    @Override
    public boolean waitForProgress(long progress) {
        return false;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
