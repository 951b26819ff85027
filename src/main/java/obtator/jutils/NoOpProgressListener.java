/*
 * Progress listener that ignores every callback and never reports cancellation. It backs
 * ProgressListener.NO_OP for callers that need a listener but want no feedback.
 */
package obtator.jutils;

final class NoOpProgressListener implements ProgressListener {

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onMessage(String text) {
    }

    @Override
    public void onError(Exception e, String text) {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStart() {
    }
}
