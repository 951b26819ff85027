package jutils;

/**
 * Bytes as a hex dump: lines of 16 bytes with their offset, hex and printable characters.
 */
public final class HexDump {

    private static final int LINE = 16;

    private HexDump() {
    }

    public static String dump(byte[] bytes) {
        // An empty array or empty range gives "".
        return bytes == null ? "null" : dumpRange(bytes, 0, bytes.length);
    }

    /** The bytes from start (inclusive) to end (exclusive). */
    public static String dumpRange(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int line = start; line < end; line += LINE) {
            int lineEnd = Math.min(line + LINE, end);
            // Offsets count from start, not from the array start: dumpRange(b, 32, 40) begins with
            // 00000000.
            sb.append(String.format("%08x  ", line - start));
            // Goes to a full 16 even past lineEnd, padding three spaces per missing byte so the
            // text column lines up.
            for (int i = line; i < line + LINE; i++) {
                sb.append(i < lineEnd ? ByteUtils.format(bytes, i, i + 1) + ' ' : "   ");
            }
            sb.append(' ');
            for (int i = line; i < lineEnd; i++) {
                // & 0xff maps negative bytes to 128-255, which the test below prints as '.'.
                char c = (char) (bytes[i] & 0xff);
                sb.append(c >= 0x20 && c < 0x7f ? c : '.');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
