/*
 * Records a NetworkTimestamp each time the running byte total grows past the last recorded end.
 * trimTo first records the given total, then uses NetworkTimestamp.trimBefore to split off the
 * stamps that cover the first total bytes. Those split-off stamps are kept for getTimestamps until
 * the next trim or clear, so getTimestamps returns null before the first trim.
 */
package obtator.jconnection;

import java.util.LinkedList;

class AdaptiveBufferSizer implements BufferSizer {
	private final LinkedList<NetworkTimestamp> timestamps = new LinkedList<NetworkTimestamp>();

	private LinkedList<NetworkTimestamp> trimmed;

	AdaptiveBufferSizer() {}

	@Override
	public LinkedList<NetworkTimestamp> getTimestamps() {
		return trimmed;
	}

	@Override
	public void append(final int total) {
		final NetworkTimestamp last = (timestamps.isEmpty()) ? null : timestamps.getLast();

		// A stamp is added only for a positive first total or for a total above the last stamp's
		// end; e.g. after append(10), both append(10) and append(5) add nothing.
		if (last == null && total > 0 || last != null && last.getEndsAt() < total) {
			timestamps.add(new NetworkTimestamp(total));
		}
	}

	@Override
	public void trimTo(final int total) {
		final NetworkTimestamp last = (timestamps.isEmpty()) ? null : timestamps.getLast();

		if (last == null && total > 0 || last != null && last.getEndsAt() < total) {
			timestamps.add(new NetworkTimestamp(total));
		}

		trimmed = NetworkTimestamp.trimBefore(timestamps, total);
	}

	@Override
	public void clear() {
		timestamps.clear();

		trimmed = null;
	}
}
