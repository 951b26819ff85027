package obtator.jauthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Monitors the time spent in the authentication process. Once activated, the elapsed time, excluding
 * paused intervals, is measured against the configured timeout by a timer thread.
 */
public class AuthTimeoutMonitor implements AuthCompletion {
    
    // The logger instance
    private static final Logger LOG = LogManager.getLogger(AuthTimeoutMonitor.class);
    /**
     * Converts the millisecond remainder into the whole seconds passed to the connection.
     */
    private static final int MILLIS_PER_SECOND = 1000;
    
    private final AuthSession connection;
    private final String connectionName;
    
    /**
     * Zero or negative means no timer thread is started on activate.
     */
    private long timeoutMillis;
    private long idleMillis;
    private long activatedAt;
    /**
     * Zero means not paused; any positive value is the clock time the current pause began.
     */
    private long pausedAt;
    
    private TimeoutListener handler;
    private AuthTimeoutThread timer;

    
    
    /**
     * Creates a new instance
     * 
     * @param connection The connection that is told the remaining time, may be null
     * @param connName The connection name for log tracking purposes
     */
    public AuthTimeoutMonitor(AuthSession connection, String connName) {
        super();
        this.connection = connection;
        this.connectionName = connName;
    }
    
    /**
     * Sets the handler to be invoked when the timeout limit is exceeded
     */
    @Override
    public synchronized void setHandler(TimeoutListener newHandler) {
        this.handler = newHandler;
    }

    /** 
     * Sets the timeout in milliseconds.
     */
    @Override
    public synchronized void setTimeoutMillis(long millis) {
        this.timeoutMillis = millis;
        LOG.info("AuthTimeoutMonitor-{}: timeout={}", connectionName, millis);
    }
    
    /**
     * Returns the number of milliseconds until this monitor object times out. The value is
     * negative once the timeout has been exceeded.
     * 
     * @return Number of milliseconds remaining
     */
    @Override
    public long getRemainingMillis() {
        // Unsynchronized, but getElapsedMillis takes the lock itself, so the elapsed part is read
        // consistently.
        return this.timeoutMillis - getElapsedMillis();
    }
    
    /**
     * Starts monitoring the elapsed time since activation
     */
    @Override
    public synchronized void activate() {
        // Resets the idle total and any open pause, so pauses from an earlier activation do not
        // carry into this one.
        activatedAt = System.currentTimeMillis();
        idleMillis = 0;
        pausedAt = 0;
        
        // Without a positive timeout no thread watches the time; getRemainingMillis still works
        // but nothing fires.
        if (timeoutMillis > 0) {
            timer = new AuthTimeoutThread(this);
            timer.start();    
        }
        LOG.info("AuthTimeoutMonitor-{}: activate", connectionName);
    }

    /**
     * Pauses monitoring
     */
    @Override
    public void pause() {
        synchronized (this) {
            // Only the timestamp is set under the lock; logging and the connection call happen
            // outside it.
            pausedAt = System.currentTimeMillis();
        }
        LOG.info("AuthTimeoutMonitor-{}: pause", connectionName);
        
        if (connection != null) {
            // While paused the connection is shown zero seconds rather than a figure that would
            // keep ticking.
            connection.onProgress(0);
        }
    }
    
    @Override
    public void resume() {
        synchronized (this) {
            // Adds the length of the pause just ended, e.g. paused at 10000 and resumed at 13000
            // adds 3000. If resume is called without a prior pause, pausedAt is 0 and the whole
            // clock value is added.
            idleMillis += System.currentTimeMillis() - pausedAt;
            pausedAt = 0;
        }
        LOG.info("AuthTimeoutMonitor-{}: resume, idleTime={}", connectionName, idleMillis);
        
        if (connection != null) {
            // The long difference is cast to int before dividing, e.g. 25500 ms remaining becomes
            // 25 seconds.
            connection.onProgress((int)(timeoutMillis - getElapsedMillis())/MILLIS_PER_SECOND);
        }
    }
    
    @Override
    public synchronized void deactivate() {
        if (timer != null) {
            // Interrupting stops the timer thread; the field is cleared afterwards so a later
            // activate starts a new one.
            timer.interrupt();
        }
        // pausedAt is reset here, so a pause still open at deactivation does not carry into a
        // later activation.
        pausedAt = 0;
        activatedAt = 0;
        idleMillis = 0;
        timer = null;
        LOG.info("AuthTimeoutMonitor-{}: deactivate", connectionName);
    }
    
    private synchronized long getElapsedMillis() {
        final long now = System.currentTimeMillis();
        long pausedMillis = 0;
        
        // A pause in progress is counted as idle up to now, so the remaining time stays frozen
        // while paused.
        if (pausedAt > 0) {
            pausedMillis = now - pausedAt;    
        }
        
        // Time spent in earlier pauses and the current pause does not count
        return now - activatedAt - (idleMillis + pausedMillis);
    }
    
    @Override
    public String getConnectionName() {
        // Uses the session name when one is present, not the connName given to the constructor.
        return connection == null ? "unknown conneciton" : connection.getName();
    }
    
    @Override
    public boolean isRetryAllowed() {
        // Without a connection no retry is allowed.
        return connection != null && connection.isRetryAllowed();
    }
    
    /* package */ static String connectionNameOf(AuthTimeoutMonitor aTimeoutMonitor) {
        return aTimeoutMonitor.connectionName;
    }
    /* package */ static org.apache.logging.log4j.Logger getLogger() {
        return LOG;
    }
    /* package */ static long elapsedMillisOf(AuthTimeoutMonitor aTimeoutMonitor) {
        return aTimeoutMonitor.getElapsedMillis();
    }
    /* package */ static long timeoutOf(AuthTimeoutMonitor aTimeoutMonitor) {
        return aTimeoutMonitor.timeoutMillis;
    }
    /* package */ static TimeoutListener handlerOf(AuthTimeoutMonitor aTimeoutMonitor) {
        return aTimeoutMonitor.handler;
    }
}
