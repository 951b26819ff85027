/*
 * Encodes messages as big-endian ints and length-prefixed byte fields padded to four bytes, and
 * decodes them the same way. serializeFor writes the BaseMessage header and then the subclass body
 * from writeBody; parse reads the header into timeout, sequence and type, checks the user name,
 * and passes the rest to readBody. The static resource strings from BaseMessage switch the field
 * helpers: when they are null, null values are written as empty and reads skip the padding.
 * Subclasses supply the body codec and process, which acts on a parsed message.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public abstract class SerializableMessage extends BaseMessage {
    private static final Logger logger = LogManager.getLogger(SerializableMessage.class);

    protected static final String SEPARATOR = "|";
    protected static final String SEPARATOR_PATTERN = "\\"+SEPARATOR;
    protected static final String VERSION_TAG = "0001";
    public static final String FAILED_STATUS = "FAILED";
    public static final String PASSED_STATUS = "PASSED";
    public static final String ASCII_CHARSET = "US-ASCII";
    private static final int DEFAULT_FLAG = 0;

    /**
     * Sequence number read from the message header.
     */
    int sequence;

    /** Whether the message operates in IServer mode. */
    private boolean iServerMode;
    /**
     * It is set to null at class load, and only the static accessors read or write it.
     */
    private static StringUtils[] configs;
    static {
        SerializableMessage.setConfigs(null);
    }

    /** Updates the config list. */
    public static void setConfigs(StringUtils[] configs) {
        SerializableMessage.configs = configs;
    }

    /** Returns the config list. */
    public static StringUtils[] getConfigs() {
        return configs;
    }

    /**
     * Sets whether this message operates in IServer mode.
     * @param isIServer true if running in Server mode
     */
    void setIServerMode(boolean isIServer) {
        this.iServerMode = isIServer;
    }

    /**
     * Writes and reads the message body.
     */
    protected abstract void writeBody(ByteArrayOutputStream os) throws Exception;
    protected abstract void readBody(ByteArrayInputStream is) throws Exception;

    protected SerializableMessage() {
    }

    protected SerializableMessage(boolean isIServer) {
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    void logUnexpectedUserName(String userName) {
        // It logs a fixed placeholder rather than the name, so user names never reach the log.
        if (StringUtils.isNotEmpty(userName) && !this.iServerMode) {
            logger.error("ERROR: Received {} with userName {} in it - this is not expected", getClass().getName(),
                    "NOT PRINTED");
        }
    }

    /**
     * Resets the message to default values; subclasses override it to clear their own fields.
     */
    public void reset() {
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Returns "0001|" whatever the message holds, and AuthMessage only delegates here.
        buf.append(VERSION_TAG);
        buf.append(SEPARATOR);
        return buf.toString();
    }

    /**
     * Returns a log line summary of the message
     * @return a log line summary of the message
     */
    public String describe() {
        // For example, a type 2 AuthMessage that was never parsed prints "AuthMessage:
        // 20|773|2|_".
        return String.format("%s: %s|%s|%s|%s", getClass().getSimpleName(), getTimeoutOrDefault(), getMessageType(),
                this.getType(), "_");
    }

    public final void parse(byte[] msg) {
        ByteArrayInputStream bais = new ByteArrayInputStream(msg);
        try {
            // Fields are read in the order that writeMessage writes them; the third int is read
            // only to advance the stream.
            setTimeout(readInt(bais));
            sequence = readInt(bais);
            readInt(bais);
            this.setType(readInt(bais));
            // The name is only checked for logging and is not kept.
            logUnexpectedUserName(readString(bais));
            readBody(bais);
        } catch (Exception ex) {
        }
    }
    public final byte[] serialize() {
        return serializeFor(null);
    }
    public final byte[] serializeFor(String userName) {
        checkUserName(userName); // userName expected only in IServer mode.
        // 8000 is only the starting capacity; the stream grows for larger bodies.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(8000);
        try {
            this.writeMessage(baos, this.getType(), userName);
            writeBody(baos);
        } catch (Exception ex) {
        }
        return baos.toByteArray();
    }

    /* Serial read/write methods */

    public static int readInt(InputStream is) throws Exception {
        byte[] buf = new byte[4];
        is.read(buf, 0, 4);
        return bytesToInt(buf);
    }
    public static void writeInt(OutputStream os, int i) throws Exception {
        os.write(intToBytes(i));
    }
    public static long readLong(InputStream is) throws Exception {
        byte[] buf = new byte[8];
        is.read(buf, 0, 8);
        return bytesToLong(buf);
    }
    public static void writeLong(OutputStream os, long l) throws Exception {
        os.write(longToBytes(l));
    }
    public static String readString(InputStream is) throws Exception {
        byte[] buf = new byte[4];
        String[] rs = getResourceStrings();
        is.read(buf, 0, 4);
        int length = bytesToInt(buf);
        buf = readLength(is, length);
        String string = new String(buf, "US-ASCII");
        // Fields are padded to a multiple of four: a length of 5 leaves mod 1, so 3 padding bytes
        // are skipped and the field takes 12 bytes.
        int mod = length % 4;
        if (rs == null && mod > 0) {
            is.read(new byte[4], 0, 4 - mod);
        }
        return string;
    }
    public static void writeString(OutputStream os, String s) throws Exception {
        // Length-prefixed ASCII, padded to a multiple of 4 bytes.
        String[] rs = getResourceStrings();
        // With no resource strings, a null becomes the empty string, which is written as a zero
        // length with no padding.
        String skipContent = (rs != null) ? s : ((s == null) ? "" : s);
        byte[] bytes = skipContent.getBytes(ASCII_CHARSET);
        os.write(intToBytes(bytes.length));
        os.write(bytes);
        // For "abc" this is 3, so one zero byte follows and the field takes 8 bytes.
        int length = bytes.length % 4;
        if (length > 0) {
            os.write(new byte[4], 0, 4 - length);
        }
    }
    public static byte[] readBytes(InputStream is) throws Exception {
        byte[] bytes = new byte[4];
        is.read(bytes, 0, 4);
        String[] rs = getResourceStrings();
        int length = bytesToInt(bytes);
        byte[] buf = readLength(is, length);
        int mod = length % 4;
        if (rs == null && mod > 0) {
            is.read(new byte[4], 0, 4 - mod);
        }
        return buf;
    }
    private static byte[] readLength(InputStream is, int length) throws IOException {
        // A negative length, such as one decoded from a high first byte, is rejected before any
        // buffer is allocated.
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        // Each read takes at most 8192 bytes, so a large declared length isn't allocated up front;
        // 20000 bytes are read as 8192, 8192 and 3616.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                // End of stream stops the loop, so the result can be shorter than the declared
                // length.
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    public static void writeBytes(OutputStream os, byte[] ba) throws Exception {
        String[] rs = getResourceStrings();
        // A null becomes an empty array, under the same rule as writeString.
        byte[] result = (rs != null) ? ba : ((ba == null) ? new byte[0] : ba);
        os.write(intToBytes(result.length));
        os.write(result);
        int length = result.length % 4;
        if (length > 0) {
            os.write(new byte[4], 0, 4 - length);
        }
    }

    /* Convert between bytes and various types */

    public static byte[] intToBytes(int x) {
        byte[] intBytes = new byte[4];
        // The most significant byte comes first; 773 gives {0,0,3,5}.
        intBytes[0] = (byte)(0xff & (x >> 24));
        intBytes[1] = (byte)(0xff & (x >>16));
        intBytes[2] = (byte)(0xff & (x >>8));
        intBytes[3] = (byte)(0xff & x);
        return intBytes;
    }
    public static int bytesToInt(byte[] bytes) {
        // Masking with 0xff keeps a byte such as 0x80 from sign-extending into the higher bits
        // before the shift.
        return ((bytes[0] & 0xff)<<24) | ((bytes[1] & 0xff)<<16) |
                ((bytes[2] & 0xff)<<8) | (bytes[3] & 0xff);
    }
    public static byte[] longToBytes(long x) {
        byte[] longBytes = new byte[8];
        // Same big-endian order as intToBytes, over eight bytes.
        longBytes[0] = (byte)(0xffL & (x >> 56));
        longBytes[1] = (byte)(0xffL & (x >>48));
        longBytes[2] = (byte)(0xffL & (x >>40));
        longBytes[3] = (byte)(0xffL & (x >>32));
        longBytes[4] = (byte)(0xffL & (x >>24));
        longBytes[5] = (byte)(0xffL & (x >>16));
        longBytes[6] = (byte)(0xffL & (x >>8));
        longBytes[7] = (byte)(0xffL & x);
        return longBytes;
    }
    public static long bytesToLong(byte[] bytes) {
        // The long casts come before the shifts, so bytes shifted past bit 31 aren't lost in int
        // arithmetic.
        return ((long)(bytes[0] & 0xff)<<56) | ((long)(bytes[1] & 0xff)<<48) |
                ((long)(bytes[2] & 0xff)<<40) | ((long)(bytes[3] & 0xff)<<32) |
                ((long)(bytes[4] & 0xff)<<24) | ((long)(bytes[5] & 0xff)<<16) |
                ((long)(bytes[6] & 0xff)<<8) | (bytes[7] & 0xff);
    }

    /**
     * Acts on a parsed message: msgId identifies the exchange and is passed back to the sink, and
     * implementations may reply through sink.onAuthRequest.
     */
    public abstract void process(int msgId, AuthenticationProtocol settings, AuthCallback sink,
                                 AuthCompletion session, AuthClientProvider context) throws Exception;
}
