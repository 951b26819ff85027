/*
 * Spaces calls at least 1000/requestsPerSecond ms apart: each getWaitTime reserves the next free
 * slot and returns the wait until it, and reset makes the next call run at once.
 */
package obtator.jconnection;

import obtator.jclient.login.LoginEnvironment;

public class ThrottleGate {
    private final int interval; // in ms
    private long nextAllowedTime; // in ms

    public ThrottleGate(final LoginEnvironment le, final int requestsPerSecond) {
        interval = 1000 / requestsPerSecond;
    }

    public synchronized void reset() {
        nextAllowedTime = 0;
    }

    public synchronized int getWaitTime() {
        if (nextAllowedTime > 0) {
            final long now = System.currentTimeMillis();
            // With a 200 ms interval and the last slot 150 ms ago, the new slot lies 50 ms ahead.
            nextAllowedTime = Math.max(nextAllowedTime + interval, now);
            return (int)(nextAllowedTime - now);
        }
        nextAllowedTime = System.currentTimeMillis();
        return 0;
    }

}
