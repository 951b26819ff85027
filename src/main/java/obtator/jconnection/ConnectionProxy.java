package obtator.jconnection;

/**
 * A proxy the login may connect through: its endpoint, and whether it is in use; deactivating it
 * stops its use.
 */
public class ConnectionProxy {
    private final ConnectionEndpoint endpoint;
    /**
     * A new proxy starts active. isEnabled and isActive read this same flag. It is volatile so a
     * change is seen across threads.
     */
    private volatile boolean active = true;

    public ConnectionProxy(ConnectionEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public ConnectionEndpoint getEndpoint() {
        return endpoint;
    }

    public boolean isEnabled() {
        return active;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
