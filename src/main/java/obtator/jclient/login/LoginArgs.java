package obtator.jclient.login;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import obtator.jsetting.JtsSettings;
import obtator.jsetting.Settings;
import obtator.jsetting.SettingsStore;
import obtator.jutils.UrlUtils;

/**
 * Reads the launcher arguments: the settings directory first, then key=value pairs (host, rmtport,
 * username, password, region, param1, param2 ...).
 */
public final class LoginArgs {
    private static volatile Properties params = new Properties();
    private static volatile boolean initialized;

    private LoginArgs() {}

    public static LoginParams parse(String[] args) {
        // args[0] is the settings directory; it is null when no arguments are given.
        final String userDirname = args.length > 0 ? args[0] : null;
        // Math.min keeps the range valid for an empty array: copyOfRange(args, 0, 0) yields no
        // pairs.
        final Map<String, String> map = UrlUtils.toParamMap(Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        final Properties p = new Properties();
        // A null map leaves the parameters empty rather than failing.
        if (map != null) {
            p.putAll(map);
        }
        // Published before the settings steps below, so getParams returns these even if a later
        // step throws.
        params = p;
        // The directory must be set before getCurrent, which reads the store for it.
        SettingsStore.setSettingsDir(userDirname);
        final SettingsStore d = SettingsStore.getCurrent();
        final LoginContext context = JtsSettings.getInstance();
        for (String key : p.stringPropertyNames()) {
            // Every pair is copied into the context before the steps below read it.
            context.putSetting(key, p.getProperty(key));
        }
        StartupSupport.setUserDirectory(context, userDirname);
        StartupSupport.initSettingsDir(context, userDirname, d);
        // a settings folder without its settings file is started for the first time
        context.setFirstRun(!new File(SettingsStore.getSettingsPath()).isFile());
        Settings.loadUserHistory(Settings.getProfileName(), context.getUserHistory());
        StartupSupport.configureBrowsers(context, d, context.isFirstRun());
        StartupSupport.configureLocale(context, true, d, p);
        final ServerAddress server = StartupSupport.buildConnectionConfig(context, p, d);
        // The address is set only when a host or port was given; otherwise the context keeps its
        // own.
        if (!ServerAddress.isUnset(server.getHost(), server.getPort())) {
            context.setConnectionAddress(server);
        }
        return new LoginParams(p, context, server);
    }

    /** The key=value parameters of the last parse. */
    static Properties getParams() {
        return params;
    }

    /** Set once the jar sync is done and the login may start. */
    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
