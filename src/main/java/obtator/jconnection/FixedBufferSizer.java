/*
 * BufferSizer that records nothing: each call is a no-op and getTimestamps always returns null.
 */
package obtator.jconnection;

import java.util.LinkedList;

final class FixedBufferSizer implements BufferSizer {
	@Override
	public LinkedList<NetworkTimestamp> getTimestamps() {
		return null;
	}

	@Override
	public void append(final int total) {}

	@Override
	public void trimTo(final int total) {}

	@Override
	public void clear() {}
}
