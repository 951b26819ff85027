/*
 * Holds the header fields that every message shares, a type and a timeout, and writes them in
 * front of the body. A timeout of Integer.MAX_VALUE means it was never set, and
 * getTimeoutOrDefault and getSize then return 20. writeMessage writes five fields in a fixed
 * order, which SerializableMessage.parse reads back.
 */
package obtator.jauthentication;

import java.io.OutputStream;

import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public abstract class BaseMessage {

    public static final int MSG_HEARTBEAT = 6;
    public static final int MSG_CLOSE = 8;

    public static final int MSG_ERROR = 5;
    public static final int DEFAULT_TIMEOUT = 20;
    private final int DEFAULT_LIMIT = 20;

    private int type;
    /**
     * Integer.MAX_VALUE marks a timeout that was never set; parse overwrites it with the first
     * header int.
     */
    private int timeout = Integer.MAX_VALUE;
    /**
     * Returns the timeout, or the default timeout if it has never been set.
     */
    public int getTimeoutOrDefault() {
        if (timeout == Integer.MAX_VALUE) {
            return DEFAULT_TIMEOUT;
        } else {
            return timeout;
        }
    }
    public abstract int getMessageType();
    public final int getType() {
        return type;
    }
    protected final int getTimeout() {
        return timeout;
    }
    /** The wire version the body is written for: the received one, else DEFAULT_LIMIT. */
    public int getSize() {
        // For example, a message parsed with timeout 15 returns 15, and a newly built one returns
        // 20.
        return timeout == Integer.MAX_VALUE ? DEFAULT_LIMIT : timeout;
    }
    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    protected void setType(int type) {
        this.type = type;
    }
    protected final void writeMessage(OutputStream os, int msgType, String userName) throws Exception {
        // The header holds the timeout, the message type, the constant 1, the given type and then
        // the length-prefixed user name; parse reads the second int into sequence and discards the
        // third.
        SerializableMessage.writeInt(os, getTimeoutOrDefault());
        SerializableMessage.writeInt(os, this.getMessageType());
        SerializableMessage.writeInt(os, 1);
        SerializableMessage.writeInt(os, msgType);
        SerializableMessage.writeString(os, userName);
    }
    protected static void checkUserName(String userName) {
        // This only warns; serializeFor still writes the name.
        if (StringUtils.isNotEmpty(userName) && !ServerBridgeProvider.getInstance().isIServer()) {
            AppLog.logWarning("Username isn't expected for none-IServer mode.");
        }
    }

    private static String[] resourceStrings;
    static { if (getResourceStrings() != null) {
        setResourceStrings(new String[1]);
    }}

    /** Sets the resource strings. */
    public static void setResourceStrings(String[] resourceStrings) {
        BaseMessage.resourceStrings = resourceStrings;
    }

    /** Returns the resource strings. */
    public static String[] getResourceStrings() {
        return resourceStrings;
    }
}
