/*
 * Byte-array and text helpers for message encoding. They normalise BigInteger byte arrays to fixed
 * widths, parse numbers leniently, apply XOR masks, and convert to and from single-line Base64.
 * The deprecated legacy pair XORs text with a fixed key and wraps the result in Base64. All state
 * is static, and the random source and bit limit are public and mutable.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public class CodecUtils {
	private static final Logger logger = LogManager.getLogger(CodecUtils.class);

	public static Random random = new SecureRandom();
	public static int bitLimit = 63;

	/**
	 * Removes the leading zero bytes that BigInteger.toByteArray can add as a sign byte, so
	 * {0,0,5,7} becomes {5,7}. An array shorter than two bytes, or one whose first byte is not
	 * zero, comes back as the same instance.
	 */
	public static byte[] stripLeadingZeros(final byte data[]) {
		if (data.length < 2)
			return data;
		if (data[0] != 0x00)
			return data;

		// an all-zero array strips down to an empty one
		int start = data.length;
		// The scan starts at index 1 because index 0 is already known to be zero.
		for (int bytePos = 1; bytePos < data.length; bytePos++) {
			if (data[bytePos] != 0x00) {
				start = bytePos;
				break;
			}
		}
		final byte result[] = new byte[data.length - start];
		System.arraycopy(data, start, result, 0, data.length - start);
		return result;
	}

	/**
	 * Fixes an array at exactly length bytes, read as a big-endian number. Longer input keeps its
	 * last length bytes, which are the low-order end. Shorter input is right-aligned behind zero
	 * padding, so {1,2} at length 4 gives {0,0,1,2}. An array already of that length is returned
	 * as the same instance.
	 */
	public static byte[] trimToLength(final byte data[], final int length) {
		byte result[] = data;
		if (result.length != length) {
			result = new byte[length];
			if (data.length > length) {
				logger.warn("Trimming byte array short:" + length + " out of " + data.length);
				System.arraycopy(data, data.length - length, result, 0, length);
			} else {
				System.arraycopy(data, 0, result, length - data.length, data.length);
			}
		}
		return result;
	}

	/**
	 * Returns null instead of throwing when the text is not a valid number in the given radix,
	 * after logging an error.
	 */
	public static BigInteger parseBigInteger(final String encoded, final int radixFor64bIt, final String errorMessage) {
		BigInteger sessionKeyBigInt = null;
		try {
			sessionKeyBigInt = new BigInteger(encoded, radixFor64bIt);
		} catch (final Exception e) {
			CodecUtils.logger.error(
					StringUtils.hasText(errorMessage) ? "Failed to decode BigInteger String:" + encoded : errorMessage);
		}
		return sessionKeyBigInt;
	}

	public static byte[] xorByte(final byte[] data, final byte key) {
		final byte newBytes[] = new byte[data.length];
		for (int x = 0; x < data.length; x++) {
			newBytes[x] = (byte) (data[x] ^ key);
		}
		return newBytes;
	}

	private static byte[] xorWithKey(final byte[] data, final byte[] key) {
		final byte newBytes[] = new byte[data.length];
		// Key bytes repeat by index, so a 3-byte key is applied as k0,k1,k2,k0 and so on; an empty
		// key would fail on the modulo by zero.
		for (int x = 0; x < data.length; x += 1) {
			newBytes[x] = (byte) (0xFF & (data[x] ^ key[x % key.length]));
		}
		return newBytes;
	}

	@Deprecated
	private static final String legacyKey = "PQOWIEURLAKSJDHFMZNXBCVHGPQOWIEURLAKSJDHFMZNXBCVHGPQOWIEURLAKSJ";

	@Deprecated
	public static String encodeLegacy(final String message) {
		// getBytes uses the platform default charset, and XOR with the same key undoes itself, so
		// decodeLegacy reverses this encoding.
		return toBase64(xorWithKey(message.getBytes(), legacyKey.getBytes()));
	}

	@Deprecated
	public static String decodeLegacy(final String encodedData) {
		try {
			return new String(xorWithKey(fromBase64(encodedData), legacyKey.getBytes()));
		} catch (final IllegalArgumentException exception) {
			// Malformed Base64 is logged and yields an empty string rather than an exception.
			logger.catching(exception);
			return "";
		}
	}

	public static String toBase64(final byte data[]) {
		return Base64.getEncoder().encodeToString(data).replaceAll("\r", "").replaceAll("\n", "");
	}

	public static byte[] fromBase64(final String s) {
		// Line breaks are removed first because the basic Base64 decoder rejects them with
		// IllegalArgumentException.
		final String newS = s.replaceAll("\r", "").replaceAll("\n", "");

		return Base64.getDecoder().decode(newS);
	}
}
