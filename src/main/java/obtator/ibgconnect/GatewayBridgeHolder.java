/*
 * Holds one process-wide gateway bridge in a public static field; in-process mode is reported only
 * when a bridge is set and its mode is INPROCESS.
 */
package obtator.ibgconnect;

public class GatewayBridgeHolder {

    public static GatewayBridge bridge = null;

    public static boolean isBridgeSet() {
        return bridge != null;
    }

    public static boolean isBridgeUnset() {
        return bridge == null;
    }

    public static boolean isInProcess() {
        if (bridge == null) {
            return false;
        }

        return bridge.getGatewayMode() == BaseGatewayBridge.GatewayMode.INPROCESS;
    }

    protected GatewayBridgeHolder() {
    }
}
