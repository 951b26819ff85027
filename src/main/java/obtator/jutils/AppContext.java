package obtator.jutils;

import obtator.jclient.ClientMessage;
import obtator.jsetting.JtsSettings;

/**
 * The application context the login dialogs read: the client's profile message and the login
 * settings.
 */
public final class AppContext {

    /**
     * Guarded by the class lock, since initialize and current are both static synchronized.
     */
    private static AppContext current;

    private AppContext() {
    }

    /** Makes the current context when there is none yet. */
    public static synchronized void initialize() {
        if (current == null) {
            // Created at most once; later calls keep the first instance.
            current = new AppContext();
        }
    }

    public static synchronized AppContext current() {
        // current() never returns null, even when initialize was never called.
        initialize();
        return current;
    }

    /**
     * Not cached; read from JtsSettings on each call, so later changes to the settings show.
     */
    public JtsSettings.LoginSettings settings() {
        return JtsSettings.getInstance().getLoginSettings();
    }

    public ClientMessage getClientMessage() {
        return JtsSettings.getInstance().getProfile();
    }

    /** Fills each %s of the pattern with the next argument. */
    public static String format(String pattern, String[] args) {
        // e.g. "%s of %s" with {"1", "3"} gives "1 of 3".
        return StringUtils.format(pattern, args);
    }
}
