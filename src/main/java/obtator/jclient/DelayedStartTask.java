package obtator.jclient;

/**
 * Relay the window out after the start delay and schedule the next, longer delay.
 */
class DelayedStartTask implements Runnable {
    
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
    DelayedStartTask(final LoginFrame owner, final int attempts) {
        this.owner = owner;
        this.attempts = attempts;
    }

    @Override
    public void run() {
        final boolean b = LoginFrame.isInteractive();
        // The relayout happens on every run, including the last one, whatever the delay value is.
        LoginFrame.invokeRelayout(owner);
        if (b) {
            // Interactive delays step 50 to 200 to 500, and any other value ends the retries.
            if (attempts == 50) {
                owner.scheduleStartAfter(200);
                return;
            }
            if (attempts == 200) {
                owner.scheduleStartAfter(500);
            }
            return;
        }
        // Non-interactive mode goes straight from 50 to 500, and stops after that.
        if (attempts != 50) {
            return;
        }
        owner.scheduleStartAfter(500);
    }	
}
