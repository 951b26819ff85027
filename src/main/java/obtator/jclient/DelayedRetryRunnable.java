package obtator.jclient;

/**
 * Reload the settings and schedule the next retry.
 */
class DelayedRetryRunnable implements Runnable {
    
    /**
     * The current delay value; only 50 and 200 lead to a further retry.
     */
    final int attempts;
    
    final LoginFrame owner;

    /**
     * Creates a delayed retry reference.
     * 
     * @param owner owning frame
     * @param attempts current retry delay
     */
    DelayedRetryRunnable(final LoginFrame owner, final int attempts) {
        this.owner = owner;
        this.attempts = attempts;
    }

    @Override
    public void run() {
        final boolean b = LoginFrame.isInteractive();
        LoginFrame.reloadSettings(owner);
        if (b) {
            // Interactive delays step 50 to 200 to 500, and any other value ends the retries.
            if (attempts == 50) {
                owner.scheduleRetry(200);
                return;
            }
            if (attempts == 200) {
                owner.scheduleRetry(500);
            }
            return;
        }
        // Non-interactive mode goes straight from 50 to 500, and stops after that.
        if (attempts != 50) {
            return;
        }
        owner.scheduleRetry(500);
    }	
}
