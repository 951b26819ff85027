package obtator.jclient;

/**
 * Relay the window out, then run its ready step.
 */
class RelayoutTask implements Runnable {

    final LoginFrame owner;

    RelayoutTask(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The layout is redone before the ready step runs.
        LoginFrame.invokeRelayout(owner);
        // If invokeRelayout throws, onReady is skipped for this run.
        owner.onReady();
    }


}
