package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.NamedThread;

/**
 * A thread to notify the listener whenever there is a timeout for
 * authentication respond from the server.
 */

public class AuthResponseMonitor extends NamedThread {
    private final static Logger LOG = LogManager.getLogger(AuthResponseMonitor.class);

    /**
     * sleep for at most 1 second in between checks
     */
    private static final int POLL_INTERVAL_MS = 1000;
    private static final int DEFAULT_TIMEOUT_MS = 1000;
    private final int timeoutMillis;
    private final boolean reportMainThreadErrors;
    private final AuthEventLogger listener;
    /**
     * Stays zero until first set, and the check skips zero, so no timeout fires before a response
     * time is recorded.
     */
    private volatile long lastResponseTime;

    public AuthResponseMonitor(AuthEventLogger listener, int timeout, String name, ThreadGroup p_group,
                               boolean reportMainThreadErrors) {
        super(name, p_group);
        this.listener = listener;
        // Timeout is given in seconds, e.g. 30 becomes 30000 ms.
        this.timeoutMillis = timeout * 1000;
        this.reportMainThreadErrors = reportMainThreadErrors;
    }

    /**
     * When it is the time to run, we use a simple method called
     * {@link obtator.jutils.NamedThread#sleepFor(long)}
     * to pause the thread execution for at most one second.
     * This helps make sure that the thread will wake up momentarily when
     * the main thread is notified to die (make {@link #isInterrupted()} return true) so that we can
     * call it a day and safely go to the death.
     */
    @Override
    public void run() {
        LOG.info("Starting auth response monitor thread");
        while (!isInterrupted() && sleepFor(POLL_INTERVAL_MS)) {
            // Once exceeded, the timeout fires on every poll, about once a second, until
            // setLastResponseTime records a newer time.
            boolean serviceTimedout = lastResponseTime > 0 && System.currentTimeMillis() - lastResponseTime > timeoutMillis;
            if (serviceTimedout) {
                if (reportMainThreadErrors) {
                    LOG.error("timeout occured when auth monitor is invoked from thread, which belongs to main thread group");
                }
                // Called on this monitor thread, not on the event dispatch thread.
                listener.onNoResponseTimeout();
            }
        }
        LOG.info("Terminating auth response monitor thread");
    }

    public void setLastResponseTime(long responseTime) {
        this.lastResponseTime = responseTime;
    }

}
