package obtator.jutils.ibgzenc;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

/**
 * Lector de la capçalera IBGZEnc
 *
 */
public class EncryptionHeaderReader {

	private final byte[] nonce = new byte[16];
	private int writerVersion;
	private int minReaderVersion;
	/**
	 * Stays empty unless a version 3 header has been read.
	 */
	private String keyId = "";
	private int bytesRead = 0;
	
	/**
	 * Creació d'un nou lector de capçalera codificada IBGZEnc.
	 */
	private EncryptionHeaderReader() {
	}
	
	/**
	 * Creació d'un nou lector de capçalera codificada IBGZEnc.
	 * @return el lector de la capçalera.
	 */
	public static EncryptionHeaderReader create() {
		return new EncryptionHeaderReader();
	}
	
	/**
	 * Llegeix la capçalera del fitxer IBGZENC
	 * 
	 * @param  is el flux d'entrada del fitxer.
	 * @return aquest lector
	 * @throws IOException si hi ha algun error llegint el fitxer 
	 * o si el format de la capçalera és incompatible 
	 * amb les capacitats de l'aplicació.
	 */
	public EncryptionHeaderReader readFrom(InputStream is) throws IOException {
		Objects.requireNonNull(is, "is is null");
		byte[] headerBytes = new byte[HeaderConstants.HEADER_SIZE];
		// Reset so that getBytesRead counts only this call.
		bytesRead = 0;
		// Fills exactly HEADER_SIZE bytes or throws EOFException, so a short stream is rejected as
		// an IOException.
		readFully(is, headerBytes);
		ByteBuffer bb = ByteBuffer.wrap(headerBytes);
		
		byte[] magicCheck = new byte[HeaderConstants.MAGIC.length];
		bb.get(magicCheck);
		// The magic bytes are checked before any version field is read.
		if (!Arrays.equals(magicCheck, HeaderConstants.MAGIC)) {
			throw new IOException("Invalid header");
		}
		
		// ByteBuffer defaults to big-endian. The fixed layout is: magic, writer version, minimum
		// reader version, then the 16-byte nonce.
		writerVersion = bb.getInt();
		minReaderVersion = bb.getInt();
		
		bb.get(nonce);
		
		// Only a writer version exactly equal to version 3 has a key id. Any other version skips
		// this block.
		if (writerVersion == IbgzencVersion.VERSION_3.getValue()) {
			// The key id comes after the fixed header: a 4-byte big-endian length, then that many
			// ASCII bytes.
			byte[] keyIdLenBytes = new byte[Integer.BYTES];
			readFully(is, keyIdLenBytes); 
			ByteBuffer keyIdLenBb = ByteBuffer.wrap(keyIdLenBytes);
			int keyIdLen = keyIdLenBb.getInt();
			// A negative length is rejected. A length of zero gives an empty key id.
			if (keyIdLen < 0) {
				throw new IOException("Invalid header");
			}
			
			byte[] keyIdBytes = readBytes(is, keyIdLen);
			keyId = new String(keyIdBytes, StandardCharsets.US_ASCII);
		}
		return this;
	}
	
	/**
	 * Llegeix la capçalera del fitxer IBGZENC 
	 * 
	 * @param file el nom del fitxer
	 * @return aquest lector
	 * @throws IOException si hi ha algun error llegint el fitxer 
	 * o si el format de la capçalera és incompatible 
	 * amb les capacitats de l'aplicació.
	 */
	public EncryptionHeaderReader readFrom(Path file) throws IOException {
		Objects.requireNonNull(file, "file is null");
		// The file is closed even when readFrom throws.
		try (InputStream is = Files.newInputStream(file)) {
			return readFrom(is);
		}
	}
	
	/**
	 * Converteix el que s'ha llegit en un objecte  {@link  EncryptionHeader}.
	 * @return  la capçalera de codificat.
	 */
	public EncryptionHeader toHeader() {
		return new EncryptionHeader(this);
	}
	
	/**
	 * Loops because read may return fewer bytes than asked. bytesRead grows only when dst is
	 * completely filled.
	 */
	private void readFully(InputStream ins, byte[] dst) throws IOException {
		int off = 0;
		while (off < dst.length) {
			int n = ins.read(dst, off, dst.length - off);
			if (n < 0) {
				throw new EOFException("Error reading the header");
			}
			off += n;
		}
		bytesRead += dst.length;
	}
	
	private byte[] readBytes(InputStream ins, int len) throws IOException {
		// The buffer is capped at 8192, so a large declared length does not allocate it all up
		// front. With len 0 the loop is skipped and an empty array is returned.
		byte[] buf = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = len;
		while (remaining > 0) {
			int n = ins.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException("Error reading the header");
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		bytesRead += len;
		return out.toByteArray();
	}

	int getWriterVersion() {
		return writerVersion;
	}

	int getMinReaderVersion() {
		return minReaderVersion;
	}

	String getKeyId() {
		return keyId;
	}

	int getBytesRead() {
		return bytesRead;
	}

	byte[] getNonce() {
		return nonce;
	}
	
}
