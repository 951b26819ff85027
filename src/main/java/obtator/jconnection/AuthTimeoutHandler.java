package obtator.jconnection;

import obtator.jauthentication.TimeoutListener;

/**
 * Disconnects the session when no authentication response arrives in time.
 */
class AuthTimeoutHandler implements TimeoutListener
{

    final SessionConnection connection;

    AuthTimeoutHandler(SessionConnection connection){
        this.connection = connection;
    }

    @Override
    public  void onTimeout(){
        // Reads the connection id when the timeout fires, not when this handler was created.
        connection.disconnect(connection.getConnectionId(), DisconnectReason.NO_AUTH_RESPONSE);
    }
}
