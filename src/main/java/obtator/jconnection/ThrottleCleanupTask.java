package obtator.jconnection;

import java.io.ByteArrayOutputStream;

/**
 * Ends one CompressedOutput transform: the bytes written since the last one are handed out and
 * the buffer emptied for the next.
 */
final class ThrottleCleanupTask {
	private ThrottleCleanupTask() {
	}

	/** With flushOnClose the session counts as done once its bytes are out. */
	static byte[] finish(CompressedOutput session, ByteArrayOutputStream buffer, boolean flushOnClose) {
		// toByteArray returns a copy, so the bytes handed out stay intact after the reset. An
		// empty buffer gives an empty array.
		byte[] bytes = buffer.toByteArray();
		buffer.reset();
		if (flushOnClose) {
			session.setActive(true);
		}
		return bytes;
	}
}
