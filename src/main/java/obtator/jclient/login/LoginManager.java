package obtator.jclient.login;

import java.util.UUID;

import obtator.jsetting.JtsSettings;
import obtator.trader.common.url.MiscUrls;

/**
 * The login of this process: its context, its session id, and the per-user settings folders.
 */
public final class LoginManager {
    /**
     * Created eagerly, so the session id is fixed once the class loads.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    /** One id per process, so tokens converted in this login session differ from other sessions. */
    private final UUID sessionId = UUID.randomUUID();

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginContext getContext() {
        return JtsSettings.getInstance();
    }

    public UUID getSessionId() {
        return sessionId;
    }

    /** The settings folder of a user: the jts folder plus the encoded user name. */
    public static String getUserSettingsDir(String userName) {
        return LoginPaths.getSettingsPath(encodeUsername(userName));
    }

    /** Lower case, with every character that is not safe in a file name replaced by '_'. */
    public static String encodeUsername(String userName) {
        // Example: " John.Doe@X " becomes "john.doe_x". Names that differ only in replaced
        // characters, such as a@b and a#b, share one folder.
        return userName == null ? "" : userName.trim().toLowerCase().replaceAll("[^a-z0-9._-]", "_");
    }

    /** Asks the server for the misc URLs; the runnable runs once they arrived. */
    public static void requestMiscUrls(Runnable runnable) {
        MiscUrls.connectAndRequest(runnable);
    }
}
