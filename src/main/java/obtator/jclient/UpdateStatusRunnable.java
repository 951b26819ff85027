package obtator.jclient;

/**
 * Run the owner's before-show step.
 */
class UpdateStatusRunnable implements Runnable {

    final LoginFrame owner;

    UpdateStatusRunnable(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs the frame's before-show step when scheduled.
        owner.onBeforeShow();
    }
}
