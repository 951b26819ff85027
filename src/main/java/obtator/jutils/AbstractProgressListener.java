/*
 * Base progress listener that records the last message and error code and forwards them to two
 * abstract display hooks. Every message path (onMessage, onError and onCancel) ends in onMessage,
 * which stores the text before calling showMessage. onErrorCode likewise stores the code before
 * calling showErrorCode.
 */
package obtator.jutils;

public abstract class AbstractProgressListener implements ProgressListener {
    private String lastMessage;
    /**
     * Stays -1 until onErrorCode is called; isOk and shouldReport read it.
     */
    private int    errorCode = -1;

    public AbstractProgressListener() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    public boolean hasMessage() {
        return StringUtils.isNotEmpty(lastMessage);
    }

    public boolean isOk() {
        if (AppLog.isDebugMode()) {
            return 1 == errorCode;
        }
        return true;
    }

    public boolean shouldReport() {
        if (!(AppLog.isNotDebugMode())) {
            return 0 == errorCode || isOk();
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    protected abstract void showMessage(String text);

    protected abstract void showErrorCode(int errorCode);

    @Override
    public final void onError(Exception e, String text) {
        onMessage(text);
    }

    @Override
    public final void onMessage(String text) {
        lastMessage = text;
        showMessage(text);
    }

    @Override
    public final void onCancel() {
        onMessage("Cancelled by user");
    }

    @Override
    public void onErrorCode(int errorCode) {
        this.errorCode = errorCode;
        showErrorCode(errorCode);
    }
}
