/*
 * Retry policy that allows retries until progress stalls for longer than a timeout, which is 60
 * seconds by default. onStarted records the start time. Each waitForProgress call then compares
 * the reported progress with the last value seen: new progress restarts the timer, while unchanged
 * progress sleeps for a growing delay. reset makes the policy available again and clears the start
 * time so the next onStarted records afresh.
 */
package obtator.jutils;

public class TimedRetryPolicy implements RetryPolicy {

    private static final int DEFAULT_TIMEOUT_MS = 60000;
    private static final int INITIAL_DELAY_MS = 100;
    private static final int DELAY_STEP_MS = 100;

    private final long timeoutMs;

    private long startTime;
    private long lastProgress;
    /**
     * Sleep length for the next stalled wait. It is 100 ms at first, then 200, 300 and so on, and
     * drops back to 100 once progress moves.
     */
    private long delay;
    private boolean available;

    public TimedRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public TimedRetryPolicy(long timeoutMs) {
        delay = INITIAL_DELAY_MS;
        available = true;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public boolean canRetry() {
        return true;
    }

    @Override
    public long getLastProgress() {
        return lastProgress;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void onStarted() {
        boolean debugMode = AppLog.isDebugMode();
        if (debugMode) {
            if (0L != startTime) {
                return;
            }
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean waitForProgress(long progress) {
        boolean debugMode = AppLog.isDebugMode();
        available = false;
        if (debugMode) {
            if (lastProgress == progress) {
                // Example: with the default 60000 ms timeout, a stall whose timer started 60001 ms
                // ago ends the retries by returning false.
                long duration = System.currentTimeMillis() - startTime;
                if (duration > timeoutMs) {
                    AppLog.logInfo("  unable download anything in last "
                                   + timeoutMs
                                   + " ms - no more attempts");
                    return false;
                }
                // no progress yet: wait, then lengthen the next wait
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignored) { }
                delay += DELAY_STEP_MS;
                return true;
            }
            lastProgress = progress;
            delay = INITIAL_DELAY_MS;
        }
        startTime = System.currentTimeMillis();
        return true;
    }

    public void reset() {
        available = true;
        startTime = 0L;
    }
}
