package obtator.jconnection;

/**
 * The state of the program's connection to the server.
 */
public interface ConnectionStatus {
    /**
     * SessionConnection answers true until a connect response arrives, and again once its socket
     * is detached.
     */
    boolean isDisconnected();
}
