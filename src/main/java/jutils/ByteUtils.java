/*
 * Turns byte arrays into lower-case hex text; HexDump also calls the range form for one byte at a
 * time.
 */
package jutils;

/**
 * Bytes as text.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    /** Lower-case hex, two digits per byte; null gives "null". */
    public static String format(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        return format(bytes, 0, bytes.length);
    }

    static String format(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder((end - start) * 2);
        for (int i = start; i < end; i++) {
            // High nibble first: byte 0xA5 (-91) shifts to 0xFFFFFFFA, masks to 0xa, then 0x5,
            // giving "a5".
            sb.append(HEX[(bytes[i] >> 4) & 0xf]).append(HEX[bytes[i] & 0xf]);
        }
        return sb.toString();
    }
}
