package obtator.jclient.login;

import java.io.File;

import obtator.jutils.StringUtils;

/**
 * The per-user settings folder.
 */
public final class SettingsDirectory {
    private SettingsDirectory() {}

    /** True when the user already has a settings folder. */
    public static boolean hasSettings(String userName) {
        // Only an existing directory counts; a plain file at that path gives false.
        return StringUtils.isNotEmpty(userName) && new File(LoginManager.getUserSettingsDir(userName)).isDirectory();
    }
}
