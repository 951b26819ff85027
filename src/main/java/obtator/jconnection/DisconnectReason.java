package obtator.jconnection;

/**
 * Why a session was closed; carried by a DisconnectNotice to the connection's listeners.
 */
public enum DisconnectReason {
    /**
     * Only DISCONNECT_ON_BROKEN_SOCKET and NO_AUTH_RESPONSE let SessionConnection reconnect.
     */
    DISCONNECT_BY_DESIGN,
    DISCONNECT_ON_BROKEN_SOCKET,
    NEED_SSL,
    NO_AUTH_RESPONSE
}
