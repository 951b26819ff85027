package obtator.iserver;

/**
 * State of the server integration as the login reads it.
 */
public final class ServerStatus {
    private static final ServerStatus INSTANCE = new ServerStatus();

    private ServerStatus() {
    }

    public static ServerStatus getInstance() {
        return INSTANCE;
    }

    /** No telemetry is sent while the bridge runs offline. */
    public boolean isTelemetryDisabled() {
        // Read on every call, so the result follows the bridge going offline or coming back.
        return ServerBridgeProvider.getInstance().isOfflineMode();
    }
}
