package obtator.jclient;

/**
 * Refreshes the time zone label of the login window; run once a minute.
 */
class ClockUpdateTask implements Runnable {
    final LoginFrame owner;

    /**
     * Keeps no state between runs, so the same instance can be run again every minute.
     */
    ClockUpdateTask(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginFrame.invokeUpdateTimeZone(owner);
    }
}
