package obtator.feature.welcome;

import java.util.TimerTask;

import obtator.jutils.StringUtils;

/**
 * One tick per second of the splash countdown: updates the "$sec" text on the event thread, and
 * runs onTimeout (when given) once the seconds are used up. While cancelled the text stays.
 */
class SplashRefreshTask extends TimerTask {

    final SplashScreen owner;
    private final Runnable onTimeout;
    private volatile boolean cancelled;
    private int tickCount;

    SplashRefreshTask(SplashScreen owner, Runnable onTimeout) {
        this.owner = owner;
        this.onTimeout = onTimeout;
    }

    int getTickCount() {
        return tickCount;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        // A cancelled tick neither counts nor redraws, so the countdown resumes where it stopped.
        if (cancelled) {
            return;
        }
        tickCount++;
        StringUtils.runOnEdt(new CountdownTask(this));
        // Without onTimeout it keeps ticking past the total; with it, the task cancels itself
        // first, so onTimeout runs once.
        if (onTimeout != null && tickCount >= owner.totalSeconds()) {
            cancel();
            onTimeout.run();
        }
    }
}
