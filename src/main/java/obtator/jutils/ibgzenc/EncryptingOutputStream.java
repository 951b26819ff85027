/*
 * Writes the IBGZenc header unencrypted to the given stream, then sends every later write through
 * gzip and an AES/CTR cipher keyed with a fresh random nonce. DecryptingInputStream reuses
 * cipher() with the nonce it reads back from that header.
 */
package obtator.jutils.ibgzenc;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes an IBGZenc stream: the header (version 3, random nonce, key ID), then the data gzip-compressed
 * and encrypted with the key.
 */
public class EncryptingOutputStream extends FilterOutputStream {

	public EncryptingOutputStream(OutputStream out, byte[] key, String keyId) throws IOException {
		super(null);
		byte[] nonce = new byte[HeaderConstants.NONCE_SIZE];
		new SecureRandom().nextBytes(nonce);
		byte[] id = keyId.getBytes(StandardCharsets.US_ASCII);
		// The size is exact: 31 fixed bytes, plus 4 for the key ID length, plus the ID's ASCII
		// bytes, so the key ID "k1" gives 37 bytes.
		ByteBuffer header = ByteBuffer.allocate(HeaderConstants.HEADER_SIZE + Integer.BYTES + id.length);
		// Both version fields are 3: the writer's version, then the lowest reader version, which
		// DecryptingInputStream checks.
		header.put(HeaderConstants.MAGIC).putInt(IbgzencVersion.VERSION_3.getValue())
				.putInt(IbgzencVersion.VERSION_3.getValue()).put(nonce).putInt(id.length).put(id);
		out.write(header.array());
		// With syncFlush true, flush() pushes pending compressed data through the cipher to out.
		this.out = new GZIPOutputStream(new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, key, nonce)), true);
	}

	static Cipher cipher(int mode, byte[] key, byte[] nonce) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(HeaderConstants.TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(nonce));
			return cipher;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException("Invalid encryption key", e);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
