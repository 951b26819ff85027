package obtator.jclient;

/**
 * Reload the settings and schedule a refresh.
 */
class ReloadRunnable implements Runnable {

    final LoginFrame owner;

    ReloadRunnable(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Settings are reloaded before the refresh is scheduled.
        LoginFrame.reloadSettings(owner);
        owner.scheduleRefresh();
    }


}
