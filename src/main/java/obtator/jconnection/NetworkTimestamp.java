/*
 * Pairs a wall-clock creation time with a byte offset, endsAt, and offers operations on lists of
 * such stamps kept in ascending endsAt order. trimBefore moves out the stamps covering the first
 * len bytes and shifts the rest down, and mergeTimestamps joins two lists at an offset. distance
 * gives the time span between the first and last stamps. The lists passed in are changed in place.
 */
package obtator.jconnection;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obtator.jutils.AppLog;

public class NetworkTimestamp {
	private static final Logger LOG = LogManager.getLogger("NetworkTimestamp"); //$NON-NLS-1$

	private final long createdAt;

	/**
	 * Changed only through adjustEnd, which trimBefore uses to shift offsets.
	 */
	private int endsAt;

	protected int getEndsAt() {
		return this.endsAt;
	}

	public long getCreatedAt() {
		return this.createdAt;
	}

	public NetworkTimestamp() {
		this(0);
	}

	public NetworkTimestamp(final int msgTotal) {
		this.createdAt = System.currentTimeMillis();

		this.endsAt = msgTotal;
	}

	private NetworkTimestamp(final long createdAt, final int endsAt) {
		this.createdAt = createdAt;

		this.endsAt = endsAt;
	}

	private boolean adjustEnd(final int len) {
		// The end is never allowed to go negative; e.g. endsAt 5 with len 8 logs a message and
		// returns false, leaving endsAt at 5.
		if (endsAt >= len) {
			endsAt -= len;
			return true;
		} else {
			AppLog.logInfoMessage("Unable to adjust network-timestamp: " + createdAt + " from end:" + endsAt + " by len:" + len);
		}
		return false;
	}

	public NetworkTimestamp withEndsAt(final int newEndsAt) {
		return new NetworkTimestamp(createdAt, newEndsAt);
	}

	// Splits off the stamps covering the first len bytes and shifts the remaining ones back by len.
	public static LinkedList<NetworkTimestamp> trimBefore(final LinkedList<NetworkTimestamp> stamps, final int len) {
		// A non-positive length returns null and leaves stamps untouched.
		if (len <= 0) {
			return null;
		}

		LinkedList<NetworkTimestamp> removals = new LinkedList<NetworkTimestamp>();

		int lastEndsAt = 0;

		for (Iterator<NetworkTimestamp> it = stamps.iterator(); it.hasNext();) {
			NetworkTimestamp stamp = it.next();

			// Each stamp ending before len moves into removals, and the walk stops at the first
			// stamp that reaches len.
			if (stamp.getEndsAt() < len) {
				removals.add(stamp);
				it.remove();

				lastEndsAt = stamp.getEndsAt();
			} else {
				if (lastEndsAt < len) {
					// A copy of the first stamp reaching len, capped at len, closes the removed
					// part exactly at len, while the stamp itself stays in the list; e.g. with
					// ends 3, 7, 12 and len 8, removals get 3, 7 and 8.
					removals.add(stamp.withEndsAt(len));
				}

				break;
			}
		}

		for (Iterator<NetworkTimestamp> it = stamps.iterator(); it.hasNext();) {
			NetworkTimestamp stamp = it.next();

			// Each remaining stamp is shifted back by len, so in the example 12 becomes 4.
			boolean success = stamp.adjustEnd(len);
			if (!success) {
				// If any stamp cannot be shifted, the whole list is cleared and null is returned,
				// dropping the removals too.
				stamps.clear();

				removals = null;

				break;
			}

			// A stamp that ended exactly at len now sits at 0 and is dropped, because its capped
			// copy is already in the removals.
			if (stamp.getEndsAt() == 0) {
				it.remove();
			}
		}

		return removals;
	}

	// Appends mergeFrom, shifted by the total difference, to mergeTo when mergeTo ends exactly at that difference.
	public static LinkedList<NetworkTimestamp> mergeTimestamps(final LinkedList<NetworkTimestamp> mergeTo,
			final LinkedList<NetworkTimestamp> mergeFrom, final int mergeToLastMsgTotal, final int mergeFromLastMsgTotal) {
		if (mergeToLastMsgTotal == mergeFromLastMsgTotal) {
			// When the totals are equal, this returns a copy of mergeFrom, or null, and mergeTo is
			// ignored.
			return (mergeFrom != null) ? new LinkedList<NetworkTimestamp>(mergeFrom) : null;
		}

		if (mergeFrom == null || mergeTo == null || mergeTo.isEmpty()) {
			return null;
		}

		int mergeAtIndex = mergeToLastMsgTotal - mergeFromLastMsgTotal;

		// The mergeTo list must end exactly at the difference; e.g. with totals 100 and 40 its
		// last stamp must end at 60, and mergeFrom ends 10 and 40 are then appended as 70 and 100.
		if (mergeTo.getLast().getEndsAt() != mergeAtIndex) {
			return null;
		}

		// No copy is made here: mergeTo itself is extended and returned.
		LinkedList<NetworkTimestamp> combined = mergeTo;

		int adjustEndsAtBy = mergeToLastMsgTotal - mergeFromLastMsgTotal;

		for (NetworkTimestamp stamp2 : mergeFrom) {
			combined.add(new NetworkTimestamp(stamp2.getCreatedAt(), adjustEndsAtBy + stamp2.getEndsAt()));
		}

		return combined;
	}

	public static long distance(final LinkedList<NetworkTimestamp> stamps) {
		long distance = 0;

		if (stamps == null || stamps.size() < 2) {
			return 0;
		}

		// Only the first and last creation times count; a negative span is logged but still
		// returned.
		distance = stamps.getLast().createdAt - stamps.getFirst().createdAt;

		if (distance < 0) {
			LOG.info("Network timestamp distance is negative! " + distance + " List:" + stamps); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return distance;
	}

	@Override
	public String toString() {
		return "NetworkTimestamp:" + createdAt + " endsAt:" + this.endsAt; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
