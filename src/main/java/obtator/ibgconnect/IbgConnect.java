package obtator.ibgconnect;

/**
 * Entry to the gateway connection of this program.
 */
public final class IbgConnect {
    private IbgConnect() {
    }

    /** A gateway can be used when one is attached. */
    public static boolean isAvailable() {
        // Depends only on whether a bridge has been set in the holder.
        return GatewayBridgeHolder.isBridgeSet();
    }
}
