/*
 * AuthCompletion that does nothing: every control method is empty, the time getters return 0, it
 * never expires or allows a retry, and its name is the label plus a fixed suffix.
 */
package obtator.jauthentication;

public class NullTimeoutTracker implements AuthCompletion {

	private final String label;

	public NullTimeoutTracker(String label) {
		this.label = label;
	}

	@Override
	public void addTimeoutListener(TimeoutListener l) {}

	@Override
	public void setTimeout(long timeout) { }

	@Override
	public void start() { }

	@Override
	public void stop() { }

	@Override
	public void reset() { }

	@Override
	public void pause() { }

	@Override
	public long getTimeout() { return 0; }

	@Override
	public String describe() {
		return this.label + "(null timeout tracker)";
	}

	@Override
	public boolean isExpired() { return false; }

	@Override
	public void setHandler(TimeoutListener handler) {}

	@Override
	public void setTimeoutMillis(long millis) {}

	@Override
	public long getRemainingMillis() { return 0; }

	@Override
	public void activate() {}

	@Override
	public void resume() {}

	@Override
	public void deactivate() {}

	@Override
	public String getConnectionName() { return describe(); }

	@Override
	public boolean isRetryAllowed() { return false; }

}
