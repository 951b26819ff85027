package obtator.jutils.ibgzenc;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Reads the data of an IBGZenc stream written by EncryptingOutputStream. A wrong key gives no gzip
 * data, so the constructor fails with an IOException.
 */
public class DecryptingInputStream extends FilterInputStream {

	public DecryptingInputStream(InputStream in, byte[] key) throws IOException {
		// The stream is left empty until the header has been read, so decryption starts at the
		// first body byte.
		super(null);
		EncryptionHeader header = EncryptionHeaderReader.create().readFrom(in).toHeader();
		// Only the minimum reader version is checked, so a header from a newer writer is still
		// read if it allows version 3.
		if (header.getMinReaderVersion() > IbgzencVersion.VERSION_3.getValue()) {
			throw new IOException("Unsupported IBGZenc version " + header.getMinReaderVersion());
		}
		this.in = new GZIPInputStream(new CipherInputStream(in, EncryptingOutputStream.cipher(Cipher.DECRYPT_MODE, key, header.getNonce())));
	}
}
