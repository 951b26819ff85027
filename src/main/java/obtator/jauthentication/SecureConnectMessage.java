/*
 * Builds the NS_SECURE_CONNECT message, which offers a cipher mode and carries the client random
 * and public value taken from CryptSettings in the constructor. encode appends
 * semicolon-terminated fields after the base encoding in this order: a reserved zero, the cipher
 * mode, then the two values in Base64. The message itself reports that it is not encrypted.
 */
package obtator.jauthentication;

import java.math.BigInteger;

import obtator.jauthentication.crypt.CryptSettings;

public class SecureConnectMessage extends NsMessage {
	private final int cipherMode;
	private final BigInteger clientRandom;
	private final BigInteger publicValue;

	@Override
	public boolean isEncrypted() {
		return false;
	}

	@Override
	public int getCipherMode() {
		return this.cipherMode;
	}

	public SecureConnectMessage(final int requestId, final int clientId, final int version, final boolean encryptionSupported, final CryptSettings settings) {
		super(NsMessageType.NS_SECURE_CONNECT, version);
		this.cipherMode = deriveCipherMode(encryptionSupported);
		this.clientRandom = settings.getClientRandom();
		this.publicValue = settings.getPublicValue();
	}

	/** 2 asks for signed and encrypted messages, 1 for signed only. */
	private static int deriveCipherMode(final boolean encryptionSupported) {
		return encryptionSupported ? 2 : 1;
	}

	private int getReserved() {
		return 0;
	}

	@Override
	public String encode() {
		final StringBuilder builder = new StringBuilder(super.encode());
		builder.append(this.getReserved());
		builder.append(';');
		builder.append(this.cipherMode);
		builder.append(';');
		// The client random is fixed at 32 bytes: a longer array keeps its low 32 bytes, and a
		// shorter one is zero-padded at the front.
		builder.append(CodecUtils.toBase64(CodecUtils.trimToLength(this.clientRandom.toByteArray(), 32)));
		builder.append(';');
		// The sign byte is stripped before fixing the value at 128 bytes, so a 129-byte array with
		// a leading zero becomes exactly 128 bytes without the trim warning.
		builder.append(CodecUtils.toBase64(CodecUtils.trimToLength(CodecUtils.stripLeadingZeros(this.publicValue.toByteArray()), 128)));
		builder.append(';');
		return builder.toString();
	}

	@Override
	public String toString() {
		return this.encode();
	}
}
