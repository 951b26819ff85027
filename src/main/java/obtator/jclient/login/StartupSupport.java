/*
 * Static helpers for client startup and login. They log the runtime environment, choose the Jts,
 * settings and user directories, and pick the server address, local port and proxy. They also
 * choose the login: an auto-restart session, passed credentials, or saved ones gated by the
 * keyboard lock keys. Other helpers set locale, timezone and browser paths, decide whether to
 * check for a newer version, start external processes and convert values between hex and a keyed
 * encoding. The class keeps no mutable state; results go into the passed LoginEnvironment,
 * SettingsStore or global singletons.
 */
package obtator.jclient.login;

import feature.search.recorder.JtsMultiLookAndFeel;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jclient.LauncherProperties;
import jutils.ExceptionHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.InstallerType;
import obtator.autoupdate.AutoUpdateRunner;
import obtator.autorestart.AutoRestartDescriptor;
import obtator.autorestart.AutoRestartStore;
import obtator.jauthentication.AuthenticationHandler;
import obtator.feature.configure.language.LocaleManager;
import obtator.jclient.ProxyConfig;
import obtator.jconnection.ConnectionManager;
import obtator.jfix.Launcher;
import obtator.ji18n.Messages;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.IniEntry;
import obtator.jsetting.SettingsStore;
import obtator.jutils.FileUtils;
import obtator.jutils.TimeZones;
import obtator.jutils.CalendarClock;
import obtator.jutils.OvernightManager;
import obtator.jutils.StringUtils;
import obtator.jutils.AppLog;
import obtator.trader.common.url.RegionUrlResolver;
import jutils.crypt.CryptUtils;

/**
 * Static helpers used while the client starts up and logs in.
 */
public class StartupSupport {
    private static final Logger LOG = LogManager.getLogger(StartupSupport.class);

    /**
     * Both encryptValue and decryptValue use these bytes as the key, so values only round-trip
     * while the same bytes are used.
     */
    private static final byte[] RESTART_SEED_KEY = "RESTART_SEED_KEY_PLACEHOLDER".getBytes();     // NOPMD
    /**
     * Used with ONE_VALUE by isSslRequired and isTrueProperty, so "1", "true" and "TRUE" count as
     * true and anything else, including null, as false.
     */
    private static final String TRUE_VALUE = "true"; // NOPMD - compared case-insensitively
    private static final String ONE_VALUE = "1";     // NOPMD
    /**
     * Property names looked up in the launch params; region, host, rmtport, username, password,
     * lclport and param2 are read in this class.
     */
    protected static final String REGION_KEY = "region"; // NOPMD
    private static final String HOST_KEY = "host"; // NOPMD
    private static final String RMT_PORT_KEY = "rmtport";  // NOPMD
    static final String USERNAME_KEY = "username"; // NOPMD
    private static final String PASSWORD_KEY = "password"; // NOPMD
    public static final String RESTART_KEY = "restart";    // NOPMD
    private static final String LCL_PORT_KEY = "lclport";  // NOPMD
    public static final String PARAM_KEY = "param";        // NOPMD
    public static final String PARAM1_KEY = "param1";      // NOPMD
    public static final String PARAM2_KEY = "param2";      // NOPMD
    /**
     * Looked up in the settings dir and deleted on each configureSession call.
     */
    public static final String FOCUS_DEBUG_FILE = "focusAndSnappingDebugEnabled.txt";

    /**
     * 2*24*60*60*1000 = 172,800,000 ms, which fits in an int; isFreshFile subtracts it from a long
     * timestamp.
     */
    private static final int TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000;

    /**
     * On Windows a 32-bit process sees the emulated architecture here and the real one in
     * PROCESSOR_ARCHITEW6432, so logOsArchitecture reads both.
     */
    private static final String PROCESSOR_ARCH_KEY = "PROCESSOR_ARCHITECTURE";     // NOPMD

    private static final String PROCESSOR_ARCH_W6432_KEY = "PROCESSOR_ARCHITEW6432"; // NOPMD

    /**
     * Compared as a suffix, so a value such as "AMD64" counts as 64-bit.
     */
    private static final String BITS_64 = "64";  // NOPMD

    private static final String BITS_32 = "32";  // NOPMD

    /**
     * Returns whether the file exists; an existing file gets its modification time set two days back.
     */
    public static boolean isFreshFile(String file) {
        boolean exists = FileUtils.exists(file);
        if (exists) {
            // The file is kept and only backdated, by two days from now.
            FileUtils.setLastModified(file, System.currentTimeMillis() - TWO_DAYS_MILLIS);
        }
        return exists;
    }

    /**
     * Logs the start time, timezone, JVM, OS and user details, then each debug flag of env that is
     * on; flags that are off are not logged.
     */
    public static void init(LoginEnvironment env) {
        // The time lookup is wrapped so a failure there is logged and the remaining lines are
        // still written.
        try {
            LOG.info("Started on {}", new CalendarClock().getCurrentTime());
            logDefaultTimeZone();
        } catch (Exception exception) {
            LOG.catching(exception);
        }
        LOG.info("java version = {}", System.getProperty("java.version"));
        LOG.info("sun.arch.data.model = {}", System.getProperty("sun.arch.data.model"));
        LOG.info("os = {}", System.getProperty("os.name"));
        LOG.info("os version = {}", System.getProperty("os.version"));
        logOsArchitecture();
        LOG.info("runtime = {}", System.getProperty("java.runtime.name"));
        LOG.info("vendor = {}", System.getProperty("java.vm.vendor"));
        LOG.info("vm name = {}", System.getProperty("java.vm.name"));
        LOG.info("username = '{}'", getUserName());
        if (env.isInternalScope()) {
            LOG.info("internal={}", env.isInternalScope());
        }
        if (env.isDebug()) {
            LOG.info("debug={}", env.isDebug());
        }
        if (env.isHmdsDebug()) {
            LOG.info("hmdsDebug={}", env.isHmdsDebug());
        }
        if (env.isLogPositionDetails()) {
            LOG.info("logPositionDetails={}", env.isLogPositionDetails());
        }
        if (env.isOutOfBandDebug()) {
            LOG.info("outOfBandDebug={}", env.isOutOfBandDebug());
        }
    }

    /**
     * Reports 64 if either variable ends with "64", else 32; missing variables count as not 64.
     * Example: PROCESSOR_ARCHITECTURE=x86 and PROCESSOR_ARCHITEW6432=AMD64 logs 64.
     */
    private static void logOsArchitecture() {
        String arch = System.getenv(PROCESSOR_ARCH_KEY); // NOPMD
        if (arch == null || ! arch.endsWith(BITS_64)) {
            String arch6432 = System.getenv(PROCESSOR_ARCH_W6432_KEY);
            if (arch6432 == null || ! arch6432.endsWith(BITS_64)) {
                arch = BITS_32;
            } else {
                arch = BITS_64;
            }
        } else {
            arch = BITS_64;
        }
        LOG.info("os architecture = {}", arch);
    }

    /**
     * Converts the instant to London wall-clock time, so summer-time instants show one hour later
     * than UTC. The result is the 24-hour pattern, a space and the zone ID, shaped like
     * "yyyyMMdd-HH:mm:ss Europe/London".
     */
    public static String formatLondonTime(Date date) {
        String s = "";
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss");
        Instant      i  = date.toInstant();
        ZoneId       zi = ZoneId.of( "Europe/London" );
        ZonedDateTime zdt = ZonedDateTime.ofInstant(i,zi);

        return dtf.format(zdt) + " " + zi;

    }

    public static void logDefaultTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // getDSTSavings is in milliseconds and is 0 for zones without daylight saving.
        LOG.info("Default timezone:" + tz.getID() + " name:" + tz.getDisplayName() + " dst:" + tz.getDSTSavings() );
    }

    public static void logLauncherStatus() {
        LOG.info(Launcher.getStatusMessage());
    }

    /**
     * With reset true the created-on line is skipped and only the banner is logged.
     */
    public static void logRestartBanner(String statusText, boolean reset) {
        if (!reset) {
            logCreatedOn();
        }
        LOG.info("------------------------------- " + statusText + " RESTART --------------------------------");
    }

    public static void logCreatedOn() {
        LOG.info("Created on: {}", OvernightManager.getCreatedOn());
    }

    /**
     * Runs the full session setup with no user-name hash and discards the returned login record.
     */
    public static void markRestart(String id) {
        configureSession(id, null);
    }

    /**
     * Sets up the connection and the service/SSO exchange files of the settings dir for this user,
     * then returns the session to start with: the auto-restart one, else the passed or saved
     * credentials.
     */
    public static LoginRecord configureSession(String sessionId, String userNameHash) {
        final String userDirname = SettingsStore.getSettingsDir();
        ConnectionManager.configure(sessionId, userNameHash);
        obtator.jconnection.service.ConnectionFileRegistry.loadServiceFiles(userDirname, sessionId);
        obtator.jconnection.service.ConnectionFileRegistry.loadSsoFiles(userDirname, sessionId);
        // Runs on every session setup, so the focus debug file never carries over from an earlier
        // run.
        deleteFocusDebugFile(userDirname);
        // restoreSession may load and delete the auto-restart descriptor, so it runs after the
        // connection files are loaded.
        return restoreSession(SettingsStore.getCurrent(), LoginArgs.getParams());
    }

    /**
     * True when the UseSSL setting of the user's profile (else of the settings in use) is on.
     */
    public static boolean isSslRequired(String user, String server) {
        // A null user skips the profile lookup; a null profile falls back to the profile name of
        // the settings in use.
        final String profile = user != null ? SettingsStore.getUserProfile(user) : null;
        final String useSsl = obtator.jsetting.Settings.getSslSetting(profile != null ? profile : obtator.jsetting.Settings.getProfileName());
        LOG.info("SSL setting for {} at {}: {}", user, server, useSsl);
        return ONE_VALUE.equals(useSsl) || TRUE_VALUE.equalsIgnoreCase(useSsl);
    }

    /**
     * One directory is used for FileUtils, the settings dir and the user dir; initSettingsDir can
     * later replace the settings dir.
     */
    public static void setUserDirectory(LoginEnvironment env, String userDirname) {
        FileUtils.setUserDir(userDirname);
        env.setSettingsDir(userDirname);
        env.setUserDir(userDirname);
    }

    public static String resolveJtsDir(String localSettingsDir) {
        String installDirPath = LauncherProperties.getInstallDir();

        // Precedence is the launcher install dir, then the local settings dir, then \Jts on
        // Windows, else Jts under the user home.
        Path jtsDir = StringUtils.isNotEmpty(installDirPath)
                ? Paths.get(installDirPath)
                : StringUtils.isNotEmpty(localSettingsDir)
                ? Paths.get(localSettingsDir)
                : StringUtils.isWindows()
                ? Paths.get("\\").resolve("Jts")
                : Paths.get(System.getProperty("user.home"), "Jts");

        // toAbsolutePath resolves the Windows form against the working directory's drive, so \Jts
        // becomes C:\Jts when running from C:.
        return jtsDir.toAbsolutePath().toString();
    }

    public static void applyStoredSetting(LoginEnvironment env, SettingsStore d, boolean firstRun) {
        // Creates the proxy singleton on every call, including calls that return early below.
        ProxyConfig.getInstance();

        if (! firstRun) {
            return ;
        }

        // Expects at least three entries: host at 0, port at 1 and the override flag at 2.
        IniEntry[] entries = d.getProxyEntries();
        String proxyHost = entries[0].getStringValue();
        int proxyPort = entries[1].getIntValue();
        boolean override = entries[2].getBooleanValue();
        // With override on, the flag is recorded in env and the HTTP proxy is left alone.
        env.setProxyOverride(override);
        if (override) {
            return ;
        }

        // The proxy is set only when host or port differ from the current proxy, so an unchanged
        // setting causes no update.
        boolean isRestart = ProxyConfig.getInstance().isChanged(proxyHost, proxyPort);
        if (isRestart) {
            ProxyConfig.getInstance().setHttpProxy(proxyHost, proxyPort);
        }
    }

    /**
     * Installs the exception handler and multiplexing look and feel, names the current thread, and
     * turns off user interaction for URL connections by default. A failure in that last step is
     * logged and ignored.
     */
    public static void initAppRuntime(String baseName) {
        ExceptionHandler.install();
        Thread.currentThread().setName(baseName);
        JtsMultiLookAndFeel.installMultiplexingLaf();
        try {
            URLConnection.setDefaultAllowUserInteraction(false);
        } catch (Exception exception) {
            LOG.catching(exception);
        }
    }

    public static boolean isTrueProperty(Properties params, String key) {
        // A missing key yields null and so false; "yes" is also false.
        String val = params.getProperty(key);
        return (ONE_VALUE.equals(val) || TRUE_VALUE.equalsIgnoreCase(val));
    }

    /**
     * The address from the settings wins over param2, which wins over host and rmtport.
     */
    public static ServerAddress buildConnectionConfig(LoginEnvironment env, Properties params, SettingsStore d) {
        // Starts from the host and rmtport params. Example: host=a, rmtport=4001, empty param2 and
        // no settings address gives a:4001.
        ServerAddress addressParam1 = new ServerAddress(params.getProperty(HOST_KEY), ServerAddress.parsePort(params.getProperty(RMT_PORT_KEY), "rmtport option"));
        final ServerAddress addressParam2 = new ServerAddress(params.getProperty(PARAM2_KEY));
        if (! addressParam2.isEmpty()) {
            addressParam1 = addressParam2;
        }
        // Checked last so a non-empty settings address overrides both param sources.
        final ServerAddress addressSettings = new ServerAddress(d);
        if (! addressSettings.isEmpty()) {
            addressParam1 = addressSettings;
        }
        return addressParam1;
    }

    public static void initSettingsDir(LoginEnvironment env, String userDirname, SettingsStore settings) {
        String settingsDir = settings.getString("Communication", "SettingsDir");
        ConfigDirectory[] settingsDirs;
        // A configured SettingsDir gives a single entry that is marked selected; otherwise the
        // user dir is the only, unmarked entry.
        if (StringUtils.isNotEmpty(settingsDir)) {
            ConfigDirectory configsDir = new ConfigDirectory(settingsDir);
            ConfigDirectory[] dirs = new ConfigDirectory[]{configsDir};
            ConfigDirectory.markSelected(dirs, configsDir);
            settingsDirs = dirs;
        } else {
            settingsDirs = new ConfigDirectory[1];
            settingsDirs[0] = new ConfigDirectory(userDirname);
        }
        // env always gets a one-element array.
        env.setConfigDirectories(settingsDirs);
        LOG.info("settings dir: '{}'", settingsDir != null ? settingsDir : userDirname);
        env.setSettingsDir(settingsDir != null ? settingsDir : userDirname);
    }

    // On Linux without a configured browser, searches the PATH for firefox, else netscape
    public static void configureBrowsers(LoginEnvironment env, SettingsStore d, boolean firstRun) {
        String linux = d.getString("browser", "linux_browser");
        String win = d.getString("browser", "win_browser");
        String mac = d.getString("browser", "mac_browser");

        // Only on the first run on Linux, and only when no Linux browser is saved.
        if (firstRun && StringUtils.isLinux() && StringUtils.isEmpty(linux)) {
            String param = System.getenv("PATH");
            String delim = System.getProperty("path.separator");
            StringTokenizer st = new StringTokenizer(param, delim);
            String firefox = null;
            String netscape = null;
            while (st.hasMoreTokens()) {
                String dirName = st.nextToken();
                File dir = new File(dirName);
                // Each PATH entry is searched recursively; the first firefox ends the loop, while
                // a netscape path only replaces any earlier netscape.
                BrowserInfo lastResult = findBrowser(dir, null);
                if (lastResult == null) {
                    continue;
                }
                if (lastResult.isFirefox()) {
                    firefox = lastResult.getPath();
                    break;
                }
                netscape = lastResult.getPath();
            }
            // Firefox wins over netscape; if neither was found the saved value is kept.
            if (StringUtils.isNotEmpty(firefox)) {
                linux = firefox;
            } else if (StringUtils.isNotEmpty(netscape)) {
                linux = netscape;
            }
        }
        // Keys match the setting names; values may be null or empty when nothing is configured or
        // found.
        final Map<String, String> browserMap = new HashMap<>();
        browserMap.put( "linux_browser", linux );
        browserMap.put( "win_browser",   win );
        browserMap.put( "mac_browser",   mac );
        env.setBrowserMap(browserMap);
    }

    // Inside a directory only a firefox is returned; a netscape is found only when the path itself names it
    private static BrowserInfo findBrowser(File file, BrowserInfo best) {
        // Once a firefox is known, no further files are examined.
        if (best != null && best.isFirefox()) {
            return best;
        }
        // Descends the whole subtree. listFiles returns null for unreadable directories, which are
        // skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File currentFile : files) {
                    BrowserInfo b = findBrowser(currentFile, best);
                    if (b != null && b.isFirefox()) {
                        return b;
                    }
                }
            }
            return best;
        }
        // Matches by path suffix with a Unix separator: /usr/bin/firefox matches,
        // /usr/bin/firefox-esr does not.
        if (file.getAbsolutePath().endsWith("/firefox")) {
            return new BrowserInfo(file.getAbsolutePath(), true);
        }
        if (file.getAbsolutePath().endsWith("/netscape")) {
            return new BrowserInfo(file.getAbsolutePath(), false);
        }
        return best;
    }

    public static LoginRecord restoreSession(SettingsStore d, Properties params) {
        LoginRecord result = null;
        // In auto-restart mode the descriptor is loaded and then deleted, so a later start cannot
        // reuse it. If loading throws, nothing is deleted and the result stays null.
        if (AutoRestartStore.isAutoRestart()) {
            String userDirname = SettingsStore.getSettingsDir();
            LOG.info("Running in auto-restart mode: restoring session token and session ID [userDirname={}]...", userDirname);
            try {
                final AutoRestartDescriptor descriptor = AutoRestartStore.load(userDirname);
                AutoRestartStore.delete(userDirname);
                // The password is empty; the session token and session ID carry the login.
                result = new LoginRecord(descriptor.getLoginName(), "");
                result.setAuthInfo(descriptor.getSessionToken());
                result.setSessionId(descriptor.getSessionId());
                // the login takes its token from the authentication handler
                AuthenticationHandler.setSessionToken(descriptor.getSessionToken());
                JtsSettings.getInstance().applyAutoRestart(descriptor);
            } catch  (IOException exception) {
                LOG.catching(exception);
            }
        }
        // Reached when not auto-restarting or when restoring failed.
        if (result == null) {
            String login = params.getProperty(USERNAME_KEY);
            String password = params.getProperty(PASSWORD_KEY);
            String slogon = d.getString("Logon", "uname");
            // saved credentials are used only when none were passed and Num Lock and Scroll Lock are on
            if (StringUtils.isEmpty(login) && StringUtils.isEmpty(password)) {
                if (isNumLockAndScrollLockOn()) {
                    login = slogon;
                    password = d.getString("Logon", "pword");
                }
            }
            result = new LoginRecord(login, password);
        }
        return result;
    }

    private static void deleteFocusDebugFile(String userDirname) {
        String debugFile = AppLog.getFilePath(userDirname, FOCUS_DEBUG_FILE);
        // AppLog may give no path; nothing is done then or when the file is absent.
        if (debugFile == null || ! FileUtils.exists(debugFile)) {
            return ;
        }
        FileUtils.delete(debugFile);
    }

    private static boolean isNumLockAndScrollLockOn() {
        boolean result = false;
        try {
            // Scroll Lock is read only when Num Lock is on. Platforms that cannot report a lock
            // key throw, which is logged and treated as off.
            result = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
            if (result) {
                result = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
            }
        } catch (Exception ex) {
            LOG.catching(ex);
        }
        return result;
    }

    /**
     * CheckVersion defaults to true. Any suppress_upgrade source or NoInternet then vetoes the
     * check. Example: CheckVersion unset and param suppress_upgrade=1 gives false.
     */
    public static boolean shouldCheckVersion(SettingsStore d, Properties params) {
        boolean defaultVal = true;
        boolean result = d.getBoolean("Communication",
                                               "CheckVersion",
                                               defaultVal);
        boolean isNoUpgrade = isTrueProperty(params, "suppress_upgrade") ||
                              d.getBoolean("Communication",
                                                    "suppress_upgrade", false);
        boolean hasInternet = ! d.getBoolean("Communication",
                                                     "NoInternet", false);
        return result ? (! isNoUpgrade && hasInternet) : false;
    }

    public static int getLocalPort(Properties params, SettingsStore d) {

        // The lclport param only supplies the default; a LocalPort setting overrides it.
        int defPort = ServerAddress.parsePort(params.getProperty(LCL_PORT_KEY), "lclport option");
        return d.getInt("Communication", "LocalPort", defPort);
    }

    public static void configureLocale(LoginEnvironment env, boolean pretty, SettingsStore d, Properties params) {
        // The custom timezone is applied only when pretty is set, before locale setup.
        if (pretty) {
            applyCustomTimeZone(d);
        }
        RegionUrlResolver.getInstance().applyRegion(env, params.getProperty(REGION_KEY));
        String url = params.getProperty("language");
        if (StringUtils.isNotEmpty(url)) {
            LOG.info("URL for locales.jar from argument: {}", url);
        }
        // The language URL is normalized and stored under "Locale", even when it is empty.
        env.putSetting("Locale", StringUtils.normalize(url));
        // Locales are reloaded before init and Messages after it, so messages pick up the newly
        // set locale.
        LocaleManager.reload();
        LocaleManager.init(pretty, d, params);
        Messages.reload();
    }

    /**
     * An unknown custom timezone is replaced by a known one with the same offset,
     * preferring one with the same daylight saving rule.
     */
    private static void applyCustomTimeZone(SettingsStore d) {
        String custom = null;
        try {
            custom = d.getStringOrDefault("Logon", "TimeZone", null);
            if (! StringUtils.isBlank(custom)) {
                // TimeZone.getTimeZone returns GMT for an unknown ID, so matches decides whether
                // the ID really resolved.
                TimeZone customTZ = TimeZone.getTimeZone(custom);
                if (! TimeZones.matches(custom, customTZ)) {
                    String[] validTimeZones = TimeZones.getTimeZoneIds();
                    int customOffset = customTZ.getRawOffset();
                    boolean customUseDST = customTZ.useDaylightTime();
                    List<TimeZone> possibleTimeZones = new ArrayList<>();
                    Set<String> allVzTimeZones = SettingsStore.getCustomTimeZones();
                    // Scans known IDs for the same raw offset. The first one that also has the
                    // same DST use is taken at once and the candidates are cleared; others are
                    // collected. Example: candidates at +1h without DST are collected until one at
                    // +1h with DST is found.
                    for (String validVzTimeZone : validTimeZones) {
                        TimeZone currentTZ = TimeZones.getTimeZone(validVzTimeZone);
                        if (currentTZ != null && currentTZ.getRawOffset() == customOffset) {
                            if (currentTZ.useDaylightTime() == customUseDST) {
                                customTZ = currentTZ;
                                possibleTimeZones.clear();
                                break;
                            }
                            possibleTimeZones.add(currentTZ);
                        }
                    }
                    // Without an exact DST match, the first same-offset candidate is used.
                    if (!TimeZones.matches(custom, customTZ) && possibleTimeZones.size() > 0) {
                        customTZ = possibleTimeZones.get(0);
                    }
                    TimeZones.update(custom);
                    // The stored custom-zone set is rewritten only if the zone now matches and
                    // custom was in it.
                    if (TimeZones.matches(custom, customTZ) && allVzTimeZones.remove(custom)) {
                        SettingsStore.setCustomTimeZones(allVzTimeZones);
                    }
                }
                // A zone that still does not match leaves the default timezone unchanged.
                if (TimeZones.matches(custom, customTZ)) {
                    LOG.info("Setting custom timezone: {}", custom);
                    setTimeZone(customTZ);
                } else {
                    LOG.info("Ignore unknown custom timezone: {}", custom);
                    TimeZones.update(custom);
                }
            }
        } catch (Throwable t) {
            LOG.error("Cannot set custom timezone: {}", custom);
            LOG.catching(t);
        }
    }

    public static void setTimeZone(TimeZone random) {
        // Null is ignored. Otherwise the JVM default and CalendarClock are set together so both
        // use the same zone.
        if (random == null) {
            return ;
        }
        TimeZone.setDefault(random);
        CalendarClock.setLocalTimeZone(random);
    }

    public static Process execCommand(String[] commandArray) {
        try {
            int i = 0;
            // Trims into a new array and leaves the caller's array as is; " ls " becomes "ls". On
            // failure the exception is logged and null is returned.
            String[] cmdArray = new String[commandArray.length];
            while (i < cmdArray.length) {
                cmdArray[i] = commandArray[i].trim();
                ++i;
            }
            return Runtime.getRuntime().exec(cmdArray);
        } catch (Exception ex) {
            LOG.catching(ex);
        }
        return null;
    }

    public static String joinStrings(boolean addSpaces, String ... args) {
        // Appends the arguments in order with nothing between them: ("a", "b") gives "ab", and no
        // arguments give "".
        StringBuilder result = new StringBuilder();
        for (String arg : args) {
            result.append(arg);
        }
        return result.toString();
    }

    public static String decryptValue(String value) {
        // Null or empty input gives null. Otherwise the value is decoded with the key and the
        // bytes are returned as hex; encryptValue reverses this from hex.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        return CryptUtils.bytesToHex(
                                        CryptUtils.decodeWithKey(value, RESTART_SEED_KEY));
    }

    public static String encryptValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        return CryptUtils.encodeWithKey(
                                        CryptUtils.hexToBytes(value), RESTART_SEED_KEY);
    }

    public static String getUserName() {
        String windowsUsername;
        // USER is tried first, then USERNAME; "Unknown" when neither is set.
        if ((windowsUsername = System.getenv("USER")) == null) {
            windowsUsername = System.getenv("USERNAME");
            if (windowsUsername == null) {
                windowsUsername = "Unknown";
            }
            return windowsUsername;
        }
        return windowsUsername;
    }

    /**
     * True when the version has at least four parts and every part is a number from 0 to 255.
     */
    public static boolean isOddBuildVersion(String buildVersion) {
        boolean retCode = false;

        if (StringUtils.isEmpty(buildVersion)) {
            return retCode;
        }

        String[] versions = buildVersion.split("\\."); // NOPMD
        if (versions.length < 4) {
            return retCode;
        }
        int oddValue = 1;
        try {
            for (String version : versions) {
                int versionNumber = Integer.parseInt(version);
                if (versionNumber < 0 || versionNumber > 0xff) {
                    oddValue = 0;
                    break;
                }
            }
        } catch (NumberFormatException ex) {
            oddValue = 0;
        }
        // oddValue is only ever 1 or 0, so this tests whether every part passed.
        return ( oddValue & 0x01 ) != 0;
    }

    public static final boolean isInstall4jInstaller() {
        // True only when the installer is install4j and AutoUpdateRunner reports the applicant
        // channel.
        return InstallerType.getInstance().isInstall4jType()
            && AutoUpdateRunner.isApplicantChannel();
    }

}
