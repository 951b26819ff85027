/*
 * Callback contract for a long-running task: start, progress counts, error codes, messages, errors
 * and cancellation, plus a query for whether it was cancelled.
 */
package obtator.jutils;

public interface ProgressListener {
    ProgressListener NO_OP = new NoOpProgressListener();

    void onStart();

    void onProgress(long progress, long total);

    void onErrorCode(int errorCode);

    void onMessage(String message);

    void onError(Exception exception, String message);

    void onCancel();

    boolean isCancelled();
}
