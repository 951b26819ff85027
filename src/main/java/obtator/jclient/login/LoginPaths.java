package obtator.jclient.login;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthOption;
import obtator.jsetting.JtsSettings;

/**
 * Where the login keeps per-user files: directories under the jts folder.
 */
public final class LoginPaths {
    private static final Logger LOG = LogManager.getLogger(LoginPaths.class);
    private static final LoginPaths INSTANCE = new LoginPaths();

    private LoginPaths() {}

    public static LoginPaths getInstance() {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return LOG;
    }

    /** The name with the characters HTML would read as markup escaped, for showing it. */
    public static String encode(String name) {
        // & is replaced first so the entities added after it are not escaped again; "a<b" becomes
        // "a&lt;b". Quotes stay as they are.
        return name == null ? null : name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The folder of a profile (user) under the jts folder. */
    public static String getUserDir(String profileName) {
        // Gives the same path as LoginManager.getUserSettingsDir for the same name.
        return getSettingsPath(LoginManager.encodeUsername(profileName));
    }

    public static String getSettingsPath(String name) {
        // The name is resolved inside the jts folder as given, with no encoding applied here.
        return new File(JtsSettings.getJtsDir(), name).getPath();
    }

    /** A paper (non-live) account logs in without a second factor. */
    public AuthOption getDefaultAuthOption() {
        return AuthOption.NONE;
    }
}
