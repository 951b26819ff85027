package obtator.jclient.login;

/**
 * Told when the login connection is finally closed.
 */
public interface LoginStateListener {
    /**
     * Implementations hear only of the final close, with no argument saying why.
     */
    void onFinalDisconnect();
}
