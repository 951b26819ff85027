/*
 * Immutable value handed from a SessionConnection to its listeners when a socket closes;
 * SessionConnection.handle checks its session id against the current connection and ignores
 * notices about connections that are no longer current. The four-argument constructor passes a
 * null cause.
 */
package obtator.jconnection;

/**
 * A session's end: the session and connection ids it concerns, the reason and a description.
 */
public class DisconnectNotice {
    private final int sessionId;
    private final int connectionId;
    private final DisconnectReason reason;
    private final String text;
    /**
     * Null unless an exception ended the session, such as a failed send or read; toString leaves
     * it out.
     */
    private final Throwable cause;

    public DisconnectNotice(int sessionId, int connectionId, DisconnectReason reason, String text) {
        this(sessionId, connectionId, reason, text, null);
    }

    public DisconnectNotice(int sessionId, int connectionId, DisconnectReason reason, String text, Throwable cause) {
        this.sessionId = sessionId;
        this.connectionId = connectionId;
        this.reason = reason;
        this.text = text;
        this.cause = cause;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "Disconnect[session=" + sessionId + ",connection=" + connectionId + "," + reason + "," + text + "]";
    }
}
