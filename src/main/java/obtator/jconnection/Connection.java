package obtator.jconnection;

import java.io.IOException;
import java.net.Socket;

/**
 * The socket side of a session as its SocketListenerThread sees it.
 */
public interface Connection {
    MessageReader getReader();

    Socket getSocket();

    /** The socket's receive buffer size; 0 once the socket is closed. */
    default int getBufferSize() {
        Socket s = getSocket();
        try {
            // A null socket, a closed one, or one whose query fails all give 0, never an
            // exception.
            return (s == null || s.isClosed()) ? 0 : s.getReceiveBufferSize();
        } catch (IOException e) {
            return 0;
        }
    }

    void flushPending();

    ConnectionEndpoint getEndpoint();

    int getConnectionId();

    void closeSession(int sessionId);

    void disconnect(int id, DisconnectReason reason);

    void fireDisconnect(DisconnectNotice notice);
}
