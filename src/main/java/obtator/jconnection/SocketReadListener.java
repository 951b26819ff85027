/*
 * A callback bound to one session; any invocation hands the connection a broken-socket disconnect
 * notice.
 */
package obtator.jconnection;

import obtator.jutils.Callback;
import obtator.jutils.CallbackResult;

/**
 * Reports a broken-socket disconnect when reading hits end of stream.
 */
class SocketReadListener implements Callback{

    final int sessionId;

    final SessionConnection connection;

    SocketReadListener(SessionConnection connection, int sessionId){
        this.connection = connection;
        this.sessionId = sessionId;
    }

    @Override
    public void accept(CallbackResult fuseThread)
    {
        // The notice pairs the session id fixed at construction with the connection id read at
        // call time.
        connection.handleDisconnect(new DisconnectNotice(sessionId, connection.getConnectionId(), DisconnectReason.DISCONNECT_ON_BROKEN_SOCKET, "recv: EOF"));
    }
}
