package obtator.jclient;

import obtator.jconnection.ConnectionDisplay;

/**
 * A connection provider that also receives changes in the connection state.
 */
public interface ConnectionStateSink extends ConnectionProvider {
    void setConnected(boolean connected);

    /** The display that shows this window's connection. */
    ConnectionDisplay getConnectionDisplay();

    /** The display settings of the window; the same display as getConnectionDisplay. */
    default ConnectionDisplay getSettings() {
        return getConnectionDisplay();
    }
}
