/*
 * Session whose transform writes each input through a BufferedOutputStream into one shared
 * in-memory ByteArrayOutputStream. It then hands that buffer and the flushOnClose flag to
 * ThrottleCleanupTask.finish, whose result is returned. The session getters report constructor
 * values: isSecure gives the compressed flag, getPort gives the type and getHost gives null.
 */
package obtator.jconnection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obtator.jauthentication.crypt.CryptContext;

public class CompressedOutput implements ConnectionSession {
	private static final Logger LOG = LogManager.getLogger(CompressedOutput.class);

	private final boolean compressed;

	private final CryptContext cipher;

	private final ByteArrayOutputStream buffer;

	private final BufferedOutputStream output;

	private final boolean flushOnClose;

	private boolean done;

	private final int type;

	private final Object attachment;

	@Override
	public synchronized boolean isActive() {
		// Reports the done flag set through setActive; it is synchronized together with setActive
		// so readers on other threads see the latest value.
		return done;
	}

	@Override
	public boolean isSecure() {
		// Returns the compressed constructor flag.
		return compressed;
	}

	@Override
	public CryptContext getCipher() {
		return cipher;
	}

	@Override
	public String getHost() {
		// No host is kept, so this returns null.
		return null;
	}

	@Override
	public synchronized void setActive(final boolean done) {
		this.done = done;
	}

	@Override
	public int getPort() {
		// The port slot carries the type constructor argument, which is 0 when the two-argument
		// constructor is used.
		return type;
	}

	@Override
	public Object getAttachment() {
		return attachment;
	}

	public CompressedOutput(final boolean compressed, final CryptContext cipher) {
		// Defaults are no flushOnClose, type 0 and no attachment.
		this(compressed, false, cipher, 0, null);
	}

	public CompressedOutput(final boolean compressed, final boolean flushOnClose, final CryptContext cipher, final int type,
			final Object attachment) {
		this.compressed = compressed;

		this.flushOnClose = flushOnClose;

		this.cipher = cipher;

		this.buffer = new ByteArrayOutputStream();

		this.output = new BufferedOutputStream(this.buffer);

		this.type = type;

		this.attachment = attachment;
	}

	@Override
	public byte[] transform(final byte[] input) {
		try {
			// The input must not be null, because its length is read here.
			output.write(input, 0, input.length);

			// Flushing writes the buffered bytes into buffer before finish reads it.
			output.flush();
		} catch (IOException ioe) {
			// On a write failure the error is only logged, and finish still runs on whatever the
			// buffer holds.
			LOG.error("Error in data compression", ioe);
		}

		return ThrottleCleanupTask.finish(this, buffer, flushOnClose);
	}
}
