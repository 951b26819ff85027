package obtator.iserver;

/**
 * Configuration of the server integration.
 */
public final class ServerConfig {
    /**
     * Created eagerly. The state is not cached here; it is read from the bridge provider on every
     * call.
     */
    private static final ServerConfig INSTANCE = new ServerConfig();

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /** Active while the server integration runs this program. */
    public boolean isActive() {
        return ServerBridgeProvider.getInstance().isActive();
    }
}
