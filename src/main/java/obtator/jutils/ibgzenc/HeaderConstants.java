package obtator.jutils.ibgzenc;

import java.nio.charset.StandardCharsets;

/**
 * Layout of the IBGZenc header: magic, writer version, minimum reader version, 16-byte nonce;
 * from version 3 followed by the key ID (int length + ASCII bytes).
 */
final class HeaderConstants {

	/**
	 * Seven ASCII bytes.
	 */
	static final byte[] MAGIC = "IBGZENC".getBytes(StandardCharsets.US_ASCII);
	/**
	 * Matches the AES block size, which the IV of CTR mode must have.
	 */
	static final int NONCE_SIZE = 16;
	/**
	 * 7 + 4 + 4 + 16 = 31 bytes; the key-ID part that follows is not counted.
	 */
	static final int HEADER_SIZE = MAGIC.length + 2 * Integer.BYTES + NONCE_SIZE;
	/** The cipher of the body: AES in counter mode, the nonce being the initial counter. */
	static final String TRANSFORMATION = "AES/CTR/NoPadding";

	private HeaderConstants() {
	}
}
