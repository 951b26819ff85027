package obtator.ibgconnect;

/**
 * A gateway attached to this program: how it runs and how it is asked to exit.
 */
public interface GatewayBridge {
    /**
     * Lets callers tell an in-process gateway from a standalone one.
     */
    BaseGatewayBridge.GatewayMode getGatewayMode();

    void requestExit();
}
