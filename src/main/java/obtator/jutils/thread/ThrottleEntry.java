package obtator.jutils.thread;

/**
 * When a throwable was last seen at a call site and whether it is in a burst. reset() ends the
 * bursts of all entries made before it.
 */
public class ThrottleEntry {

	/**
	 * Starts at 0, so before any reset every flagged entry with a non-negative timestamp counts.
	 */
	private static volatile long resetTime;

	private final long timestamp;
	private final boolean flagged;

	public ThrottleEntry(long timestamp, boolean flagged) {
		this.timestamp = timestamp;
		this.flagged = flagged;
	}

	public static void reset() {
		resetTime = System.currentTimeMillis();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isFlagged() {
		// An entry made in the same millisecond as the reset still counts as in a burst.
		return flagged && timestamp >= resetTime;
	}
}
