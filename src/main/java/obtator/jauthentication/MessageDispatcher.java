/*
 * Decodes received byte buffers into message objects and provides the wire helpers for big-endian
 * ints and length-prefixed strings and byte arrays padded to four bytes. dispatch reads three
 * header ints, takes the second as the message type, then resets the matching parser and has it
 * parse the whole buffer. Each of the eight parsers is created once per dispatcher, gets the same
 * iServerMode flag, and is returned itself, so a later dispatch of the same type overwrites a
 * message the caller still holds. Unknown types and parse failures give null.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import obtator.jutils.AppLog;

public class MessageDispatcher {
	private ConfigMessage authResponseParser;
	private FinishMessage connectResponseParser;
	private SrpAuthMessage secureMessageParser;
	private AuthMessage redirectParser;
	private ChallengeMessage miscUrlsParser;
	private SubTypeTokenRequest heartBeatParser;
	private SessionAuthMessage connectRequestParser;
	private TokenAuthMessage secureErrorParser;

	public MessageDispatcher() {
		this(false);
	}

	public MessageDispatcher(boolean iServerMode) {
		this.authResponseParser = new ConfigMessage();
		this.connectResponseParser = new FinishMessage();
		this.secureMessageParser = new SrpAuthMessage();
		this.redirectParser = new AuthMessage();
		this.miscUrlsParser = new ChallengeMessage();
		this.heartBeatParser = new SubTypeTokenRequest();
		this.connectRequestParser = new SessionAuthMessage();
		this.secureErrorParser = new TokenAuthMessage();
		this.authResponseParser.setIServerMode(iServerMode);
		this.connectResponseParser.setIServerMode(iServerMode);
		this.secureMessageParser.setIServerMode(iServerMode);
		this.redirectParser.setIServerMode(iServerMode);
		this.miscUrlsParser.setIServerMode(iServerMode);
		this.heartBeatParser.setIServerMode(iServerMode);
		this.connectRequestParser.setIServerMode(iServerMode);
		this.secureErrorParser.setIServerMode(iServerMode);
	}

	/**
	 * The parser receives the full buffer, header included, not the rest of the stream.
	 */
	public SerializableMessage dispatch(byte[] b) {
		SerializableMessage result = null;
		ByteArrayInputStream del = new ByteArrayInputStream(b);

		try {
			// The first and third ints are skipped; for bytes 00 00 03 02 in the second slot the
			// type is 770.
			readMessageType(del);
			int messageType = readMessageType(del);
			readMessageType(del);
			AppLog.logInfo("Receiver: " + messageType);

			switch (messageType) {
			case 770:
				this.authResponseParser.reset();
				this.authResponseParser.parse(b);
				result = this.authResponseParser;
				break;
			case 771:
				this.connectResponseParser.reset();
				this.connectResponseParser.parse(b);
				result = this.connectResponseParser;
				break;
			case 773:
				this.redirectParser.reset();
				this.redirectParser.parse(b);
				result = this.redirectParser;
				break;
			case 777:
				this.secureMessageParser.reset();
				this.secureMessageParser.parse(b);
				result = this.secureMessageParser;
				break;
			case 775:
				this.heartBeatParser.reset();
				this.heartBeatParser.parse(b);
				result = this.heartBeatParser;
				break;
			case 774:
				this.miscUrlsParser.reset();
				this.miscUrlsParser.parse(b);
				result = this.miscUrlsParser;
				break;
			// Types 772 and 781 share the same parser.
			case 772:
			case 781:
				this.connectRequestParser.reset();
				this.connectRequestParser.parse(b);
				result = this.connectRequestParser;
				break;
			case 776:
				this.secureErrorParser.reset();
				this.secureErrorParser.parse(b);
				result = this.secureErrorParser;
				break;
			}

		} catch (Exception e) {
			result = null;
			AppLog.logThrowable(e);
		}

		return result;
	}

	/**
	 * Reads the next four bytes as a big-endian int; callers use it for any header field, not only
	 * the type.
	 */
	public static int readMessageType(InputStream is) throws Exception {
		byte[] buffer = new byte[4];
		is.read(buffer, 0, 4);
		int value = bytesToInt(buffer);
		return value;
	}

	public static void writeInt(OutputStream s, int n) throws Exception {
		byte[] buffer = intToBytes(n);
		s.write(buffer);
	}

	/**
	 * Reads a four-byte length, that many ASCII bytes, and then the padding.
	 */
	public static String readString(InputStream is) throws Exception {
		byte[] buffer = new byte[4];
		is.read(buffer, 0, 4);
		int length = bytesToInt(buffer);
		byte[] bytes = readBytes(is, length);
		String result = new String(bytes, "US-ASCII");
		// fields are padded to a multiple of four bytes
		int pad = length % 4;
		// With length 5, pad is 1, so 3 bytes are skipped and the field takes 4 + 5 + 3 = 12
		// bytes.
		if (pad > 0) {
			is.read(buffer, 0, 4 - pad);
		}

		return result;
	}

	public static void writeString(OutputStream s, String str) throws Exception {
		// A null string is written as length 0 with no padding, four bytes in total.
		byte[] bytes = str != null ? str.getBytes("US-ASCII") : "".getBytes("US-ASCII");
		s.write(intToBytes(bytes.length));
		s.write(bytes);
		// For "abc", pad is 3, so one zero byte follows and the field takes 4 + 3 + 1 = 8 bytes.
		int pad = bytes.length % 4;
		if (pad > 0) {
			byte[] w = new byte[4];
			w[0] = 0;
			w[1] = 0;
			w[2] = 0;
			w[3] = 0;
			s.write(w, 0, 4 - pad);
		}

	}

	/**
	 * Loops because read may return fewer bytes than asked; the chunk buffer is capped at 8192
	 * bytes whatever length is declared. A negative length throws IOException and an early end of
	 * stream throws EOFException.
	 */
	private static byte[] readBytes(InputStream is, int length) throws Exception {
		if (length < 0) {
			throw new IOException("Invalid field length: " + length);
		}
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException("Field shorter than declared length " + length);
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Same layout as readString, but returns the raw bytes without decoding.
	 */
	public static byte[] readByteArray(InputStream is) throws Exception {
		byte[] buffer = new byte[4];
		is.read(buffer, 0, 4);
		int length = bytesToInt(buffer);
		byte[] bytes = readBytes(is, length);
		int pad = length % 4;
		if (pad > 0) {
			is.read(buffer, 0, 4 - pad);
		}

		return bytes;
	}

	public static void writeByteArray(OutputStream s, byte[] aByteArray) throws Exception {
		// A null array is written as a zero-length field.
		byte[] bytes = aByteArray != null ? aByteArray : new byte[0];
		s.write(intToBytes(bytes.length));
		s.write(bytes);
		int pad = bytes.length % 4;
		if (pad > 0) {
			byte[] w = new byte[4];
			w[0] = 0;
			w[1] = 0;
			w[2] = 0;
			w[3] = 0;
			s.write(w, 0, 4 - pad);
		}

	}

	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		encodeInt(n, b);
		return b;
	}

	/**
	 * Writes most significant byte first: 770 becomes 00 00 03 02.
	 */
	public static void encodeInt(int n, byte[] bytes) {
		bytes[0] = (byte) (255 & n >> 24);
		bytes[1] = (byte) (255 & n >> 16);
		bytes[2] = (byte) (255 & n >> 8);
		bytes[3] = (byte) (255 & n);
	}

	public static int bytesToInt(byte[] bytes) {
		return decodeIntAt(bytes, 0);
	}

	/**
	 * Masking with 255 stops sign extension, so byte 0xFF adds 255 rather than -1; bytes i to i +
	 * 3 must exist.
	 */
	public static int decodeIntAt(byte[] bytes, int i) {
		int n = 0;
		n |= (bytes[i + 0] & 255) << 24;
		n |= (bytes[i + 1] & 255) << 16;
		n |= (bytes[i + 2] & 255) << 8;
		n |= bytes[i + 3] & 255;
		return n;
	}

	/**
	 * Returns the fourth header int without touching any parser, or -1 if reading throws.
	 */
	public static int peekMessageType(byte[] b) {
		int result = -1;
		ByteArrayInputStream del = new ByteArrayInputStream(b);

		try {
			readMessageType(del);
			readMessageType(del);
			readMessageType(del);
			result = readMessageType(del);
		} catch (Exception e) {
			AppLog.logThrowable(e);
		}

		return result;
	}
}
