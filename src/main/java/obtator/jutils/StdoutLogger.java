package obtator.jutils;

/**
 * Logger that always prints to standard output.
 */
final class StdoutLogger implements Logger2 {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void log(String message) {
        System.out.println(message);
    }
}
