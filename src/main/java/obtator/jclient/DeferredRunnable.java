/*
 * Task that calls refreshState on its login window when run.
 */
package obtator.jclient;

class DeferredRunnable implements Runnable {
    final LoginWindow owner;

    DeferredRunnable(final LoginWindow owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.refreshState();
    }
}
