package obtator.jutils.thread;

import java.util.TimerTask;

/**
 * Periodically drops the old call-site entries of an ExceptionThrottle.
 */
class ThrottleCleanupTask extends TimerTask {

	private final ExceptionThrottle throttle;

	ThrottleCleanupTask(ExceptionThrottle throttle) {
		this.throttle = throttle;
	}

	/**
	 * An exception escaping run ends the owning java.util.Timer, and all later cleanups stop.
	 */
	@Override
	public void run() {
		throttle.purgeExpired();
	}
}
