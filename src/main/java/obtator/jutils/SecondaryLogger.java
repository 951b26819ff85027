/*
 * Line logger that routes each message to AppLog.logInfoMessage and is always enabled.
 */
package obtator.jutils;

final class SecondaryLogger implements LineLogger {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void log(String message) {
        AppLog.logInfoMessage(message);
    }
}
