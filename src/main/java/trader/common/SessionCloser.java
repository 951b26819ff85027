package trader.common;

/**
 * The choices about the user's settings that apply when the session ends.
 */
public interface SessionCloser {
    boolean isStoreSettingsOnServer();

    /**
     * Independent of isStoreSettingsOnServer; both may be true.
     */
    boolean isMigrateSettings();
}
