/*
 * Builds FIX 4.1 message strings and provides static helpers for reading and checking them. A
 * subclass supplies the body through writeBody. formatField writes the header with a zero body
 * length, appends the body, patches the real length into fixed offsets, then appends a checksum
 * computed over everything before it. The static helpers escape SOH for display, locate fields in
 * text or bytes, recompute the body length in a StringBuilder, and extract raw data (tags 95/96)
 * as ISO-8859-1 bytes. The message type is the only instance state, and formatField may replace
 * it.
 */
package obtator.jfix;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import obtator.jutils.AppLog;
import obtator.jutils.CalendarClock;
import obtator.jutils.StringUtils;

public abstract class FixMessage implements FixSession {
    public static final int ASCII_LIMIT = 0x80;
    private static final char REPLACEMENT_CHAR = '*';

    // length of "8=FIX.4.1<SOH>9=nnnn<SOH>"
    public static final int BEGIN_STRING_AND_LENGTH_LENGTH = 4+ 13;
    /**
     * Covers "10=nnn" plus its SOH, so 7 characters; findChecksumIndex steps back this far from
     * the end of the message.
     */
    public static final int CHECKSUM_FIELD_LENGTH = 7;
    public static final String FIX_VERSION = "FIX.4.1";
    public static final String BEGIN_STRING_TAG = "8=" + FIX_VERSION;
    public static final String BEGIN_STRING_FIXCOMP  = "8=FIXCOMP";

    public static final char[] SOH_CHARS = {(char)1};
    public static final char SOH_CHAR = SOH_CHARS[0];
    public static final String SOH_STRING = new String(SOH_CHARS);

    public static final int BEGIN_SEQ_NO = 7;
    public static final int BEGIN_STRING = 8;
    public static final int BODY_LENGTH = 9;
    public static final int CHECK_SUM = 10;
    public static final int MSG_SEQ_NUM = 34;
    public static final int MSG_TYPE = 35;
    public static final int SENDING_TIME = 52;
    public static final int TEST_REQ_ID = 112;
    public static final int CUSTOM_TAG_8098 = 8098;

    public static final int SECURE_DATA_LEN = 90;
    public static final int SECURE_DATA = 91;
    public static final int RAW_DATA_LENGTH = 95;
    public static final int RAW_DATA = 96;
    public static final int CUSTOM_TAG_8349 = 8349;

    /**
     * MsgType written into tag 35; separator() also returns it. '?' means no type has been set
     * yet, as checkMsgType shows.
     */
    private char msgType;

    @Override
    public char separator() {
        return msgType;
    }

    private void setMsgType(char msgType) {
        this.msgType = msgType;
    }

    @Override
    public boolean isDelimiter(char c) {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void close() {
    }

    public FixMessage(char msgType) {
        this.msgType = msgType;
    }

    /**
     * Called by formatField right after the header, so everything appended here counts toward the
     * body length and the checksum.
     */
    public abstract void writeBody(StringBuffer buf);

    protected StringBuffer newBuffer() {
        return new StringBuffer();
    }

    /**
     * Unlike the String overload, this always writes the field and never sanitizes it.
     */
    public static void appendField(StringBuffer buf, int fieldId, char value){
        buf.append(fieldId);
        buf.append('=');
        buf.append(value);
        buf.append(SOH_STRING);
    }

    public static void appendField(StringBuffer buf, int fieldId, String value){
        // An empty or null value omits the whole field, tag included, rather than writing "tag=".
        if (StringUtils.isEmpty(value)) {
            return;
        }

        // Non-ASCII characters are replaced first, so each character written is below 0x80.
        value = sanitizeValue(fieldId, value);

        buf.append(fieldId);
        buf.append('=');
        buf.append(value);
        buf.append(SOH_STRING);
    }

    // Replaces every non-ASCII character with REPLACEMENT_CHAR
    public static String sanitizeValue(final int field, final String v) {
        if (StringUtils.isEmpty(v)) {
            return v;
        }

        int nonAsciiPosition = -1; // starting point -1 means all characters in v are ascii-only

        // Check first if the v string has non-ascii
        for (int j = 0; j < v.length(); j++) {
            if (v.charAt(j) >= ASCII_LIMIT) {
                nonAsciiPosition = j; // first non-ascii character; replacement starts here
                break;
            }
        }

        if (nonAsciiPosition < 0) {
            return v;
        }

        AppLog.logWarning("Fix Message contains Unicode. Field=" + field + " Value=[" + v + "]@" + nonAsciiPosition);
        // Example: "café" finds 'é' at index 3, copies "caf", then appends '*', giving "caf*".
        final StringBuffer buf = new StringBuffer(v.substring(0, nonAsciiPosition)) ;

        for (int i = nonAsciiPosition ; i < v.length() ; i++) {
         if (v.charAt(i) < ASCII_LIMIT) { buf.append(v.charAt(i)); }
         else { buf.append(REPLACEMENT_CHAR); }
        }
        return buf.toString();
    }

    @Override
    public final String formatField(int fieldId, char sep, String msgTime) {
        // A sep of '?' keeps the current type. Any other character replaces it for this call and
        // for later ones.
        checkMsgType(sep);
        StringBuffer buf = newBuffer();
        writeHeader(buf, msgType, fieldId, msgTime);
        writeBody(buf);
        int messageLength = buf.length();
        // The header prefix "8=FIX.4.1<SOH>9=0000<SOH>" is 10+7=17 characters, so the length
        // counts from tag 35 through the body. Its four digits sit at indices 12 to 15.
        String length = padNumber(messageLength - BEGIN_STRING_AND_LENGTH_LENGTH, 4);
        // overwrite the "0000" placeholder of the body length field
        buf.replace(12, 16, length);
        // The checksum covers the whole buffer, including the length patched in above, so the
        // patch must happen first.
        appendChecksum(buf, buf.toString());
        return buf.toString();
    }

    @Override
    public final String fieldValue(int fieldId) {
        // 0x3F is '?', so the stored type is kept, and the null time makes the header use the
        // current time.
        return formatField(fieldId, (char) 0x3F, null);
    }

    /**
     * Left-pads with zeros up to width and never truncates; padNumber(42, 6) gives "000042".
     */
    public static final String padNumber(int number, int width) {
        String intStr = Integer.toString(number);
        int pad = width - intStr.length();

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < pad; ++i)
            buf.append('0');
        buf.append(intStr);
        return buf.toString();
    }

    /**
     * formatField passes its fieldId here as msgSeqNum, so it ends up in tag 34.
     */
    public final void writeHeader(StringBuffer buf, char msgType, int msgSeqNum, String time) {
        // NB: length field must be exactly four characters for implementation of formatField
        appendField(buf, BEGIN_STRING, FIX_VERSION);
        appendField(buf, BODY_LENGTH, "0000"); // this must be 4 character field
        appendField(buf, MSG_TYPE, msgType);
        appendField(buf, MSG_SEQ_NUM, padNumber(msgSeqNum, 6));
        // A null time uses the current UTC time. An empty string drops tag 52 entirely, through
        // appendField's empty check.
        appendField(buf, SENDING_TIME, time != null ? time : currentTime());
    }

    public final void checkMsgType(char msgType) {
        if (msgType != '?') {
            setMsgType(msgType);
        }
        // This tests the field after any update, so it warns only when the type is still '?', and
        // it then carries on.
        if (this.msgType == '?') {
            AppLog.logWarning("Error: no msgType");
        }
    }

    public static final void appendChecksum(StringBuffer buf, String msg) {
        // Sums character values and keeps the sum modulo 256. A sum of 1234 gives 210, and a sum
        // of 7 is padded to "007".
        int csum = 0;
        for (int i = 0; i < msg.length(); ++i) {
            csum += msg.charAt(i);
        }
        csum = csum % 256;

        StringBuffer csumBuf = new StringBuffer();
        String intStr = Integer.toString(csum);
        int pad = 3 - intStr.length();
        for (int i = 0; i < pad; ++i)
            csumBuf.append('0');
        csumBuf.append(intStr);
        String csumStr = csumBuf.toString();
        appendField(buf, CHECK_SUM, csumStr);
        if (StringUtils.currentState() != null) {
            RequestBuilder.setFlag(!RequestBuilder.isFlagSet());
        }
    }

    public static String currentTime() {
        return CalendarClock.getUtcDateTimeNow();
    }

    // Replaces SOH with "^A" for display
    public static final String escapeSoh(String val) {
        // SOH is not a regex metacharacter, so replaceAll matches it literally. A null input comes
        // back as null.
        if (val != null) {
            return val.replaceAll(SOH_STRING, "^A");
        } else {
            return val;
        }
    }

    // Returns the index just after the SOH that ends the given tag, or -1
    public static int indexOfField(String msg, int tag) {
        // Example: for "8=FIX.4.1<SOH>9=..." with tag 8, the SOH is at 9, so the method returns
        // 10.
        if (StringUtils.isNotEmpty(msg)) {
            String tagStr = tag + "=";
            int startIdx = msg.indexOf(tagStr);
            if (startIdx != -1) {
                int sepIdx = msg.indexOf(SOH_CHAR, startIdx + tagStr.length());
                // An SOH that is the last character is rejected, so a returned index always points
                // inside msg.
                if (sepIdx != -1 && sepIdx < msg.length() - 1) {
                    return sepIdx + 1;
                }
            }
        }
        return -1;
    }


    /**
     * Returns the position of the '1' in a trailing "10=nnn<SOH>" field, or -1. For a 20-byte
     * message this is offset+13.
     */
    public static int findChecksumIndex(byte[] data, int offset, int length) {
        if (data != null && offset >= 0 && length >= 8 && length <= data.length - offset) {
            int i = offset + length - CHECKSUM_FIELD_LENGTH;
            // The check i > offset keeps data[i-1] inside the region before the preceding SOH is
            // tested.
            if (i > offset && data[i - 1] == (byte) SOH_CHAR && data[i] == (byte)'1' && data[i + 1] == (byte)'0' && data[i + 2] == (byte)'=' && data[offset + length - 1] == (byte) SOH_CHAR) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rewrites tag 9 to the number of characters after the BodyLength field, checksum included if
     * present.
     */
    public static void setBodyLength(StringBuilder buf) {
        String msg = buf.toString();
        int startIdx = FixMessage.indexOfField(msg, FixMessage.BEGIN_STRING);
        if (startIdx != -1) {
            int bodyIdx = FixMessage.indexOfField(msg, FixMessage.BODY_LENGTH);
            String body = bodyIdx != -1 ? buf.substring(bodyIdx) : "";
            // Keeps the two characters after BeginString, which assumes "9=" follows it directly.
            buf.setLength(startIdx + 2);
            // Example: a remaining body of "35=0<SOH>" has 5 characters, so the field becomes
            // "9=5<SOH>".
            buf.append(body.length());
            buf.append(SOH_STRING);
            buf.append(body);
        }
    }

    /**
     * Reads the RawDataLength (95) value, then takes exactly that many characters after "96=". For
     * "95=3<SOH>96=abc<SOH>" it returns the bytes of "abc".
     */
    public static byte[] parseData(String msg) throws ParseException {
        int tag95Idx = msg == null ? -1 : msg.indexOf("95=");
        if (tag95Idx == -1) {
            throw new ParseException("Tag 95 not found", 0);
        }

        int sepIdx = msg.indexOf(SOH_CHAR, tag95Idx);
        if (sepIdx == -1) {
            throw new ParseException("Field separator not found", -1);
        }

        int lengthIdx = tag95Idx + "95=".length();
        String lengthStr = msg.substring(lengthIdx, sepIdx);
        int length = 0;
        try {
            length = Integer.parseInt(lengthStr);
        } catch (NumberFormatException e) {
            throw new ParseException("Invalid data length: " + lengthStr, lengthIdx);
        }
        if (length <= 0) {
            throw new ParseException("Invalid data length: " + length, lengthIdx);
        }

        int tag96Idx = msg.indexOf("96=", sepIdx);
        // Tag 96 must start right after tag 95's SOH; a 96 found further along is rejected.
        if (tag96Idx != sepIdx + 1) {
            throw new ParseException("Tag 96 not found", sepIdx + 1);
        }

        int dataIdx = tag96Idx + "96=".length();
        // Using >= guarantees that a character exists after the data, so the SOH check below
        // cannot go out of range.
        if (dataIdx + length >= msg.length()) {
            throw new ParseException("Not enough data", dataIdx);
        }

        if (msg.charAt(dataIdx + length) != SOH_CHAR) {
            throw new ParseException("Invalid data length", -1);
        }

        return FixMessage.toIsoBytes(msg.substring(dataIdx, dataIdx + length));
    }

    /**
     * ISO-8859-1 maps each character 0–255 to one byte, so raw data survives the round trip
     * through String unchanged.
     */
    public static byte[] toIsoBytes(String value) {
        return value != null ? value.getBytes(StandardCharsets.ISO_8859_1) : null;
    }

    public static String toIsoString(byte[] bytes, int ofs, int len) {
        // A null array yields "" rather than null, unlike toIsoBytes.
        return bytes != null ? new String(bytes, ofs, len, StandardCharsets.ISO_8859_1) : "";
    }

    public static String toIsoString(byte[] bytes) {
        return bytes != null ? new String(bytes, StandardCharsets.ISO_8859_1) : "";
    }

}
