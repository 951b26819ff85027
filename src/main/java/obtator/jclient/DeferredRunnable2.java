package obtator.jclient;

class DeferredRunnable2
implements Runnable {
    final LoginFrame owner;

    DeferredRunnable2(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void run() {
        // Refreshes the advanced panel when this task is run.
        this.owner.updateAdvancedPanel();
    }
}
