/*
 * Line logger that sends each message to AppLog's info log and always reports itself enabled.
 */
package obtator.jutils;

final class ApplicationLogger implements LineLogger {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void log(String message) {
        AppLog.logInfo(message);
    }
}
