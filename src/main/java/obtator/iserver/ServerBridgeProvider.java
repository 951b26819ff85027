package obtator.iserver;

import obtator.jutils.StringUtils;

/**
 * Holds the active ServerBridge. getInstance never returns null.
 */
public class ServerBridgeProvider {

    // Optional external api integration provider
    private static ServerBridge instance;

    /**
     * Without synchronization other threads may not see this write, and a getInstance call running
     * at the same time may overwrite it.
     */
    public static void setInstance(ServerBridge instance) {
        // No synchronization
        ServerBridgeProvider.instance = instance;
    }

    /** The bridge whose enabled flag switches the tooltip redispatch hack. */
    public static ServerBridge getHack() {
        return getInstance();
    }

    public static ServerBridge getInstance() {
        if (instance == null) {
            // Technically but still:
            // that way would load and initialize server bridge twice, or even more
            // (as it would be performed in all threads simultaneously)

            try {
                if (StringUtils.isServerMode() && StringUtils.isServerEnabled()) {
                    // Loaded by reflection, so the server classes are needed only at run time. Any
                    // failure falls through to the no-op bridge.
                    instance = (ServerBridge) Class.forName("server.ServerBridgeImpl").newInstance();
                }
            } catch (Exception ignore) {
                // case if server does not present
            }

            if (instance == null) {
                instance = new NoOpServerBridge();
            }
        }

        return instance;
    }
}
