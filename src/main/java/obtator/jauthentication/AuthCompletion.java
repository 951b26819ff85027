package obtator.jauthentication;

/**
 * The timeout of one authentication attempt: activated when the exchange starts, paused while the
 * user answers a dialog, resumed when the answer goes out, deactivated when the attempt ends.
 * AuthTimeoutMonitor measures it; NullTimeoutTracker tracks nothing. The default methods are the
 * other names the callers use for the same steps.
 */
public interface AuthCompletion {

	void setHandler(TimeoutListener handler);

	void setTimeoutMillis(long millis);

	long getRemainingMillis();

	void activate();

	void pause();

	void resume();

	void deactivate();

	String getConnectionName();

	boolean isRetryAllowed();

	/**
	 * Delegates to setHandler, so the same rules apply as for setting the handler directly.
	 */
	default void addTimeoutListener(TimeoutListener l) { setHandler(l); }

	default void setTimeout(long timeout) { setTimeoutMillis(timeout); }

	/**
	 * Returns the time remaining, not the timeout that was configured.
	 */
	default long getTimeout() { return getRemainingMillis(); }

	default void start() { activate(); }

	default void stop() { deactivate(); }

	/** Paused while a dialog waits for the user. */
	default void begin() { pause(); }

	/** Resumed once the dialog has closed. */
	default void reset() { resume(); }

	/** The attempt is over. */
	default void complete() { deactivate(); }

	default String describe() { return getConnectionName(); }

	/**
	 * Expired only once the remaining time drops below zero; exactly 0 still counts as not
	 * expired.
	 */
	default boolean isExpired() { return getRemainingMillis() < 0; }
}
