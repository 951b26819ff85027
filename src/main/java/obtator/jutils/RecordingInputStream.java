/*
 * Passes reads through while copying the bytes into a fixed 10 MB buffer. Bytes past that capacity
 * are returned but not recorded, and getBytes hands back a copy of the recorded prefix.
 */
package obtator.jutils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Keeps a copy of the first bytes (up to 10 MB) read through
 * the delegate InputStream.
 */
public class RecordingInputStream extends FilterInputStream {
	private final static int bufferSize = 10 * 1024 * 1024;

	private final Path path;
	private final ByteBuffer buffer = ByteBuffer.allocate(bufferSize);

	public RecordingInputStream(InputStream is, Path savePath) {
		super(is);
		this.path = savePath;
	}
	
	@Override
	public int read() throws IOException {
		int b = super.read();
		if(b == -1)
			return b;
		if(buffer.remaining() >= 1) {
			buffer.put((byte)b);
		}
		return b;
	}
	
	@Override
	public int read(byte[] cbuf, int off, int len) throws IOException {
		int bytes = super.read(cbuf, off, len);
		if(bytes <= 0)
			return bytes;
		// Records only what still fits: with 3 bytes of room and 10 bytes read, the first 3 are
		// kept.
		int addLen = Math.min(bytes, buffer.remaining());
		if(addLen <= 0)
			return bytes;
		buffer.put(cbuf, off, addLen);
		return bytes;
	}
	
	public Path getPath() {
		return path;
	}

	public byte[] getBytes() {
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

}
