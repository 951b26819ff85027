package obtator.jauthentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import obtator.jauthentication.crypt.CryptContext;

/**
 * Cuts auth frames ("#%#%", the 4-byte payload length, the payload) out of the incoming bytes. With
 * the new footer the payload is followed by its 20-byte signature. When the connection has a
 * decrypting context the payload is its Base64 cipher text.
 */
class AuthFrameProcessor {

	static final int SIGNATURE_LENGTH = 20;
	private static final byte[] PREFIX = "#%#%".getBytes(StandardCharsets.US_ASCII);

	private final boolean newFooterMode;

	AuthFrameProcessor(boolean newFooterMode) {
		this.newFooterMode = newFooterMode;
	}

	/** Size of the frame at the start of the buffer, or Integer.MAX_VALUE while its header is incomplete. */
	int computeLength(byte[] buffer) {
		// Until all 8 header bytes are in, MAX_VALUE tells the caller that no full frame is
		// available yet.
		if (buffer.length < AbstractAuthenticationHandler.HEADER_LENGTH) {
			return Integer.MAX_VALUE;
		}
		if (!Arrays.equals(Arrays.copyOf(buffer, PREFIX.length), PREFIX)) {
			throw new IllegalStateException("Auth frame expected");
		}
		// For example, a payload length of 100 gives 108, or 128 with the signature.
		return AbstractAuthenticationHandler.HEADER_LENGTH + WireFormat.decodeInt(Arrays.copyOfRange(buffer, 4, 8))
				+ (newFooterMode ? SIGNATURE_LENGTH : 0);
	}

	/** Decodes the frame of the given size and hands its payload to every observer of the handler. */
	void process(byte[] buffer, int size, boolean decrypt, AuthObserverRegistry handler) {
		// The signature is the last 20 bytes and is not part of the payload.
		final int end = newFooterMode ? size - SIGNATURE_LENGTH : size;
		byte[] payload = Arrays.copyOfRange(buffer, AbstractAuthenticationHandler.HEADER_LENGTH, end);
		try {
			final CryptContext decryptor = handler.getDecryptor();
			// The signature covers the payload as received, so it is checked before decryption.
			// MessageDigest.isEqual compares in time independent of the content.
			if (newFooterMode && decryptor != null
					&& !MessageDigest.isEqual(decryptor.sign(payload), Arrays.copyOfRange(buffer, end, size))) {
				throw new SecurityException("Auth frame signature mismatch");
			}
			if (decrypt && decryptor != null && decryptor.isOpen()) {
				payload = decryptor.decodeBytes(new String(payload, StandardCharsets.US_ASCII));
			}
		} catch (Exception e) {
			AuthConnection.getLogger().error("Dropping auth frame: {}", e.toString());
			return;
		}
		AuthCallbackAdapter.deliver(handler, payload);
	}
}
