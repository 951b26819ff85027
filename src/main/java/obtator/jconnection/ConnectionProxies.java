package obtator.jconnection;

import obtator.jsetting.JtsSettings;

/**
 * The connection proxy in use by this program, if any.
 */
public final class ConnectionProxies {
    private ConnectionProxies() {
    }

    /** The proxy of the program's login settings, or null when the login connects directly. */
    public static ConnectionProxy get() {
        // JtsSettings is asked on every call; nothing is cached here.
        return JtsSettings.getInstance().getProxy();
    }
}
