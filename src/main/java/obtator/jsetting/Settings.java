package obtator.jsetting;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import jclient.LauncherProperties;
import obtator.jauthentication.CodecUtils;
import obtator.jclient.login.ComponentList;
import obtator.jutils.StringUtils;

/**
 * The settings of a profile: the jts.ini of the settings dir in use (the profile name is its
 * path), and the main jts.ini.
 */
public class Settings extends BaseIniFile {

	/**
	 * Each call reads the file again. A missing file gives empty settings, not an error.
	 */
	private static Settings read(String profile) {
		Settings s = new Settings();
		s.load(profile);
		return s;
	}

	private static void write(String profile, String section, String key, String value) {
		// Read, change, write: the whole file is rewritten with this one key changed.
		Settings s = read(profile);
		s.put(section, key, value);
		s.store(profile);
		// Cached settings are dropped so that the next lookup sees the write.
		SettingsStore.invalidate();
	}

	/** The path of the jts.ini of the settings dir in use. */
	public static String getProfileName() {
		String dir = SettingsStore.getSettingsDir();
		// With no settings dir chosen, the main jts.ini is the profile.
		return dir != null ? new File(dir, SettingsStore.INI_FILE).getPath() : getIniFile();
	}

	public static String getIniFile() {
		return SettingsStore.getSettingsPath();
	}

	/** Makes the next lookups read the settings files again. */
	public static void reload() {
		SettingsStore.invalidate();
	}

	public static Set<String> getUnknownTimeZones() {
		// Comma-separated; the set drops duplicates and keeps the first order.
		return new LinkedHashSet<>(StringUtils.splitToList(SettingsStore.getValue("Logon", "UnknownTimeZones", ""), ","));
	}

	/** Remembers the login ID that logged in last. */
	public static void storeLastLogin(String loginId) {
		SettingsStore.setValue("Logon", "LastLogin", loginId);
	}

	public static void setTimeZone(String timeZoneId) {
		SettingsStore.setValue("Logon", "TimeZone", timeZoneId);
	}

	public static boolean isDemoLinkHidden() {
		return LauncherProperties.isHideTryDemo();
	}

	public static boolean isBeeEnabled() {
		return SettingsStore.getCurrent().getBoolean("Logon", "BeeUsersEnabled", false);
	}

	public static boolean isWelcomeAdsEnabled() {
		return SettingsStore.getCurrent().getBoolean("Logon", "ShowAds", true);
	}

	/** The launcher is not a gateway, so proxy settings are kept per profile only. */
	public static boolean isGatewayMode() {
		return false;
	}

	/** Proxy host, port and no-internet flag. */
	public static SettingValue[] getProxySettings(String profile) {
		Settings s = read(profile);
		// The order is fixed: host, port, then no-internet. A missing key gives a SettingValue
		// holding null.
		return new SettingValue[] { new SettingValue(s.get("Communication", "ProxyHost")),
				new SettingValue(s.get("Communication", "ProxyPort")), new SettingValue(s.get("Communication", "NoInternet")) };
	}

	public static void saveProxy(String profile, String host, int port, boolean noInternet) {
		Settings s = read(profile);
		s.put("Communication", "ProxyHost", host);
		// A port of 0 or less stores null, which removes the key rather than saving a port.
		s.put("Communication", "ProxyPort", port > 0 ? String.valueOf(port) : null);
		// NoInternet is always written, whether true or false.
		s.put("Communication", "NoInternet", String.valueOf(noInternet));
		s.store(profile);
		SettingsStore.invalidate();
	}

	public static String getSslSetting(String profile) {
		// The raw text, null when unset, so callers can tell unset apart from false.
		return read(profile).get("Logon", "UseSSL");
	}

	public static void setSslSetting(String profile, boolean useSsl) {
		write(profile, "Logon", "UseSSL", String.valueOf(useSsl));
	}

	public static void setTradingMode(String profile, String mode) {
		write(profile, "Logon", "TradingMode", mode);
	}

	public static String getPaletteName(String profile) {
		return java.util.Objects.requireNonNullElse(read(profile).get("Logon", "Theme"), "classic"); // the name saveTheme stores; none stored: the classic look
	}

	public static void setBrowserPath(String profile, String path) {
		// One key per platform, so the same profile keeps a separate browser path for each OS.
		write(profile, "browser", StringUtils.isWindows() ? "win_browser" : StringUtils.isMac() ? "mac_browser" : "linux_browser", path);
	}

	public static void setSettingsDir(String profile, String dir) {
		write(profile, "Communication", "SettingsDir", dir);
	}

	public static void setLastSettingsDir(String dir) {
		SettingsStore.setValue("Communication", "LastSettingsDir", dir);
	}

	public static boolean isNoInternetNotified(String profile) {
		// A missing key counts as not notified.
		return Boolean.parseBoolean(read(profile).get("Communication", "NoInternetNotified"));
	}

	public static void setNoInternetNotified(String profile) {
		write(profile, "Communication", "NoInternetNotified", "true");
	}

	public static void saveUserHistory(String profile, ComponentList users) {
		// A null list stores null. Names must hold no comma, since loadUserHistory splits on
		// commas.
		write(profile, "Logon", "UserHistory", users == null ? null : String.join(",", users.getComponentNames()));
	}

	/** Puts the names saveUserHistory wrote back into the list. */
	public static void loadUserHistory(String profile, ComponentList users) {
		for (String name : StringUtils.splitToList(read(profile).get("Logon", "UserHistory"), ",")) {
			users.setEntry(CodecUtils.decodeLegacy(name));
		}
	}
}
