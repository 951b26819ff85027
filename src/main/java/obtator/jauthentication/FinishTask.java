/*
 * Runnable that keeps a FinishMessage reference while its run method does nothing.
 */
package obtator.jauthentication;

class FinishTask implements Runnable {

    FinishTask(final FinishMessage connectionManager) {
        super();
        delegate = connectionManager;
    }

    @Override
    public void run() {
        // intentionally does nothing
    }

    final FinishMessage delegate;
}
