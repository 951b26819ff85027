package jutils;

/**
 * Messages that could not be decoded, as a hex dump for the log.
 */
public final class HexFormatter {

    private HexFormatter() {
    }

    public static String format(byte[] message) {
        // null gives the text "null" rather than an exception.
        return HexDump.dump(message);
    }
}
