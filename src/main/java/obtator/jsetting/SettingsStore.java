package obtator.jsetting;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.LauncherProperties;
import obtator.jclient.ClientMessage;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * The settings file jts.ini. Its folder is the install dir when a jts.ini is there, else the local
 * settings dir, else ~/Jts. Instances are one loaded file; the statics work on the current file.
 */
public class SettingsStore extends BaseIniFile {

	public static final String INI_FILE = "jts.ini";
	private static final Logger LOG = LogManager.getLogger(SettingsStore.class);
	private static String settingsDir;
	private static SettingsStore current;
	private static final java.util.Map<String, String> userSettings = new java.util.HashMap<>();
	private static boolean demoMode;
	private static boolean demoAccount;

	public static Logger getLogger() {
		return LOG;
	}

	/**
	 * A null or empty path gives null. A folder, or any path not ending in .ini in any case, gets
	 * jts.ini added: "Jts" gives "Jts/jts.ini", while "a/B.INI" stays as it is.
	 */
	static File toIniFile(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		File f = new File(path);
		return f.isDirectory() || !f.getName().toLowerCase().endsWith(".ini") ? new File(f, INI_FILE) : f;
	}

	/** The folder of jts.ini. */
	public static synchronized String getIniDir() {
		// The install dir wins only when it already holds a jts.ini file. An install dir without
		// one falls through to the settings dir, then to ~/Jts.
		String install = LauncherProperties.getInstallDir();
		if (StringUtils.isNotEmpty(install) && new File(install, INI_FILE).isFile()) {
			return install;
		}
		if (StringUtils.isNotEmpty(settingsDir)) {
			return settingsDir;
		}
		return new File(System.getProperty("user.home"), "Jts").getPath();
	}

	/** Drops the loaded file, so the next lookup reads it again. */
	static synchronized void invalidate() {
		current = null;
	}

	public static String getSettingsPath() {
		// getIniDir never returns an empty path, so toIniFile does not give null here.
		return toIniFile(getIniDir()).getPath();
	}

	/** The local settings dir, null until one is set. */
	public static synchronized String getSettingsDir() {
		return settingsDir;
	}

	public static synchronized void setSettingsDir(String dir) {
		settingsDir = dir;
		// Clearing current makes the next getCurrent read jts.ini from the new location.
		current = null;
	}

	/** A second jts.ini: the local settings dir when jts.ini is read from elsewhere. */
	public static boolean hasAlternateIniDir() {
		return getAlternateIniDir() != null;
	}

	public static String getAlternateIniDir() {
		String dir = getSettingsDir();
		// Absolute paths are compared, so a relative and an absolute spelling of the same folder
		// count as one. The result is null when no settings dir is set or when it is the ini dir
		// itself.
		return dir != null && !new File(dir).getAbsoluteFile().equals(new File(getIniDir()).getAbsoluteFile()) ? dir : null;
	}

	/** The current settings file, loaded on first use. */
	public static synchronized SettingsStore getCurrent() {
		// Loaded once under the class lock. setSettingsDir, invalidate and save reset it, so the
		// next call loads again.
		if (current == null) {
			current = new SettingsStore();
			current.load(getSettingsPath());
		}
		return current;
	}

	public static SettingsStore current() {
		return getCurrent();
	}

	public static SettingsStore getDefault() {
		return getCurrent();
	}

	/** Writes the file and, when it is the current one, makes the next lookups see it. */
	public static void save(SettingsStore settings, String path) {
		if (settings.store(path)) {
			synchronized (SettingsStore.class) {
				// This runs only when store reports success. Another instance written over the
				// current file leaves the cached one stale, so it is dropped. toIniFile lets a
				// folder path match its jts.ini path. Writing the current instance itself keeps
				// it.
				if (current != settings && toIniFile(path).equals(toIniFile(getSettingsPath()))) {
					current = null;
				}
			}
		}
	}

	public static String getValue(String section, String key, String defaultValue) {
		String value = getCurrent().get(section, key);
		// A missing key gives the default; an empty stored value is returned as it is.
		return value != null ? value : defaultValue;
	}

	public static synchronized void setValue(String section, String key, String value) {
		// Every call writes the whole file. The class lock keeps a put and its store from
		// interleaving with another setValue.
		SettingsStore s = getCurrent();
		s.put(section, key, value);
		s.store(getSettingsPath());
	}

	public static void setString(String section, String key, String value) {
		setValue(section, key, value);
	}

	public static long getLong(String section, String key, long defaultValue) {
		try {
			// A stored value that does not parse, after trimming, gives the default rather than an
			// exception.
			return Long.parseLong(getValue(section, key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void writeLocale(String dir, String localeCode) {
		SettingsStore s = new SettingsStore();
		s.load(dir);
		s.put("Logon", "Locale", localeCode);
		// Going through save drops the cached store when this folder holds the current jts.ini.
		save(s, toIniFile(dir).getPath());
	}

	/** The download server of the program's files (the internalJarsUrl property), null when none. */
	public static String getDownloadServer() {
		return LauncherProperties.getInternalJarsUrl();
	}

	public static String getThemeName(SettingsStore settings) {
		return settings.get("Logon", "Theme");
	}

	public static void saveTheme(SettingsStore settings, String themeName) {
		settings.put("Logon", "Theme", themeName);
		save(settings, getSettingsPath());
	}

	/** "p" (paper) or "l" (live). */
	public static String getMode(SettingsStore settings) {
		return settings.get("Logon", "TradingMode");
	}

	public static boolean hasDemoLogin() {
		// True when either flag is set.
		return demoMode || demoAccount;
	}

	public static void setDemoMode(boolean demo) {
		demoMode = demo;
	}

	public static void setDemoAccount(boolean demo) {
		demoAccount = demo;
	}

	/** Remembers the settings path of a user (the paper user's folder for its production name). */
	public static synchronized void registerUserSettings(String userName, String path) {
		userSettings.put(userName, path);
	}

	/** The settings path registered for the user, else the local settings dir. */
	public static synchronized String getUserProfile(String userName) {
		String path = userSettings.get(userName);
		// Unregistered users get the settings dir, which is null until one is set.
		return path != null ? path : settingsDir;
	}

	public static String getBeeUsers() {
		return getValue("Logon", "BeeUsers", "");
	}

	public static void setBeeUsers(String users) {
		setValue("Logon", "BeeUsers", users);
	}

	public static Set<String> getCustomTimeZones() {
		// The LinkedHashSet keeps the stored order and drops repeated zones.
		return new LinkedHashSet<>(StringUtils.splitToList(getValue("Logon", "CustomTimeZones", ""), ","));
	}

	public static void setCustomTimeZones(Set<String> zones) {
		// A zone name with a comma in it would read back as two entries.
		setValue("Logon", "CustomTimeZones", String.join(",", zones));
	}

	public static void saveSettingsDir(String dir) {
		new SettingsDirSaver(getSettingsPath(), dir).run();
	}

	/** Saves the host:port of the endpoint that was logged in to as the peer. */
	public static void setLastEndpoint(ConnectionEndpoint endpoint) {
		// An endpoint with an empty host is not saved.
		if (StringUtils.isNotEmpty(endpoint.getHost())) {
			new PeerSaver(endpoint, "login").run();
		}
	}

	/** Records the SSL support of the endpoint. */
	public static void apply(ConnectionEndpoint endpoint) {
		new SslSupportSaver(endpoint).run();
	}

	public static void apply(WebRegionMgr$CookbookMode mode) {
		setValue("Logon", "CookbookMode", String.valueOf(mode));
	}

	public static void apply(boolean s3Store) {
		setValue("Communication", "S3Store", String.valueOf(s3Store));
	}

	public static void setSessionSettings(Object sessionSettings) {
		setValue("Logon", "SessionSettings", sessionSettings == null ? null : sessionSettings.toString());
	}

	public static void setConnectionSettings(Object connectionSettings) {
		setValue("Communication", "ConnectionSettings", connectionSettings == null ? null : connectionSettings.toString());
	}

	public static void saveLaunchSettings(Object launchSettings) {
		setValue("Logon", "LaunchSettings", launchSettings == null ? null : launchSettings.toString());
	}

	public static void save(ClientMessage message) {
		setValue("Logon", "ClientMessage", message == null ? null : message.toString());
	}

	public static void persist(ClientMessage message) {
		save(message);
	}

	public static void saveClientMessage(ClientMessage message) {
		save(message);
	}

	/** Guard: off unless set; callers stay on their normal path. */
	public static boolean isEnabled() {
		return false;
	}

	public static boolean isEnabled(String profile) {
		return false;
	}

	/** Guard read by CryptFactory: false, so crypt contexts are not made in test mode. */
	public boolean n() {
		return false;
	}

	public String getString(String section, String key) {
		return get(section, key);
	}

	public String getStringOrDefault(String section, String key, String defaultValue) {
		String value = get(section, key);
		return value != null ? value : defaultValue;
	}

	public boolean getBoolean(String section, String key, boolean defaultValue) {
		String value = get(section, key);
		// Only "true" in any case, or "1", after trimming, counts as true. Any other stored value,
		// such as "yes", is false rather than the default.
		return value == null ? defaultValue : "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}

	public int getInt(String section, String key, int defaultValue) {
		try {
			String value = get(section, key);
			// A value that does not parse as an int gives the default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Proxy host, port and override flag of [Communication]. */
	public IniEntry[] getProxyEntries() {
		// The defaults are an empty host, port "0" and override "false".
		return new IniEntry[] { new IniEntry(this, "Communication", "ProxyHost", ""),
				new IniEntry(this, "Communication", "ProxyPort", "0"),
				new IniEntry(this, "Communication", "ProxyOverride", "false") };
	}
}
