/*
 * Contract for recording byte-total timestamps and trimming them off the front of a buffer.
 */
package obtator.jconnection;

import java.util.LinkedList;

interface BufferSizer {
	LinkedList<NetworkTimestamp> getTimestamps();

	void append(int total);

	void trimTo(int total);

	void clear();
}
