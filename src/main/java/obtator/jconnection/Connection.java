package obtator.jconnection;

import java.net.Socket;

/**
 * The socket side of a session as its SocketListenerThread sees it.
 */
public interface Connection {
    MessageReader getReader();

    Socket getSocket();

    int getBufferSize();

    void flushPending();

    ConnectionEndpoint getEndpoint();

    int getConnectionId();

    void closeSession(int sessionId);

    void disconnect(int id, DisconnectReason reason);

    void fireDisconnect(DisconnectNotice notice);
}
