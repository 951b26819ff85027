package obtator.ibgconnect;

/**
 * Shared parts of the gateway bridges.
 */
public abstract class BaseGatewayBridge implements GatewayBridge {
    /** The gateway runs in this process, or as a process of its own. */
    public enum GatewayMode {
        /**
         * The gateway shares this program's JVM.
         */
        INPROCESS,
        STANDALONE
    }
}
