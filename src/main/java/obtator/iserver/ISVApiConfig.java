package obtator.iserver;

/**
 * Settings of the ISV API login.
 */
public final class ISVApiConfig {
    /** What an ISV session token is for: logging in, or publishing the session. */
    public enum IsvLoginType {
        ISV_TOKEN_LOGIN,
        ISV_TOKEN_PUBLISH
    }

    /**
     * Holds only the enum and is never instantiated.
     */
    private ISVApiConfig() {
    }
}
