package obtator.jconnection;

import javax.swing.SwingWorker;

/**
 * Runs the continue action of the re-login dialog in a background thread.
 *
 */
class RunnableWorker extends SwingWorker<Void, Void> {
    final LoginCompleteHandler owner;

    RunnableWorker(LoginCompleteHandler owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground() throws Exception {
        // Runs on a worker thread, not the event thread. Swing work inside onSuccess must be
        // posted back, and its exceptions surface only through get().
        owner.onSuccess.run();
        return null;
    }
}
