package obtator.jclient;

/**
 * A connection provider that also receives changes in the connection state.
 */
public interface ConnectionStateSink extends ConnectionProvider {
    void setConnected(boolean connected);
}
