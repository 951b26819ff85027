package obtator.jclient;

/**
 * Like RelayoutTask, but the content is rebuilt first and no onReady step follows.
 */
class ShowAllFieldsTask
implements Runnable {
    final LoginFrame owner;

    ShowAllFieldsTask(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void run() {
        // Builds the content again so that all fields are laid out, then packs the window.
        this.owner.buildContent();
        LoginFrame.invokeRelayout(this.owner);
    }
}
