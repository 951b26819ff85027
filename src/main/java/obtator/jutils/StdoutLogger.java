/*
 * Line logger that prints each message as one line to standard output and is always enabled.
 */
package obtator.jutils;

final class StdoutLogger implements LineLogger {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void log(String message) {
        System.out.println(message);
    }
}
