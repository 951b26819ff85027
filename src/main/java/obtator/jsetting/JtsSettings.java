package obtator.jsetting;

import java.net.URL;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jauthentication.AuthContext;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginEnvironment;
import obtator.jclient.login.ServerAddress;
import obtator.trader.common.tag.LocalizedTag;

/**
 * The program's login environment and the settings read from jts.ini around it.
 */
public final class JtsSettings {

	/**
	 * One context for the program; getInstance and getLoginEnvironment return this same object.
	 */
	private static final Context INSTANCE = new Context();

	private JtsSettings() {
	}

	public static Context getInstance() {
		return INSTANCE;
	}

	public static LoginEnvironment getLoginEnvironment() {
		return INSTANCE;
	}

	/** The jts folder: the one set on the login environment, else the folder of jts.ini. */
	public static String getJtsDir() {
		String dir = INSTANCE.getJtsDir();
		// DEFAULT_DIR counts as unset, so both it and null mean the folder of jts.ini.
		return dir == null || LoginEnvironment.DEFAULT_DIR.equals(dir) ? SettingsStore.getIniDir() : dir;
	}

	/** The settings dir in use now. */
	public static String getCurrentDir() {
		return SettingsStore.getSettingsDir();
	}

	public static class Context extends LoginContext {

		/**
		 * One policy per context; getUrlPolicy and getConnectionSettings return the same object.
		 */
		private final UrlPolicy urlPolicy = new UrlPolicy();

		public AuthContext getAuthContext() {
			return getCredentials();
		}

		public UrlPolicy getUrlPolicy() {
			return urlPolicy;
		}

		public UrlPolicy getConnectionSettings() {
			return urlPolicy;
		}

		public AutoRestartDescriptor getAutoRestart() {
			return getAutoRestartHandler();
		}

		public void applyAutoRestart(AutoRestartDescriptor descriptor) {
			setAutoRestartHandler(descriptor);
		}

		/** The settings dir written in jts.ini, null when none. */
		public String getIniSettingsDir() {
			return SettingsStore.getValue("Communication", "SettingsDir", null);
		}

		public Peer getPeerInfo() {
			// A new Peer on every call, each reading the settings current when it is made.
			return new Peer();
		}

		public Peer getPeerSettings() {
			return new Peer();
		}

		public LoginSettings getLoginSettings() {
			return new LoginSettings();
		}
	}

	/** Which URLs the program may open. */
	public static class UrlPolicy {

		/** Null when the URL may be opened, else the reason it may not. */
		public LocalizedTag checkCanConnectURL(String url) {
			// Only http:, https: and file: URLs pass. The test is case sensitive, so "HTTP:" is
			// refused.
			if (url == null || !(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
				return new LocalizedTag("Url_not_allowed");
			}
			// file: URLs need no network; web URLs are refused while canBrowseHttpS is false.
			return !url.startsWith("file:") && !canBrowseHttpS() ? new LocalizedTag("No_Internet_connection") : null;
		}

		/** Web requests are made unless the program runs offline or [Communication]NoInternet is set. */
		public boolean canBrowseHttpS() {
			// A missing NoInternet key counts as false, so web requests are allowed.
			return !INSTANCE.isOfflineMode() && !SettingsStore.getCurrent().getBoolean("Communication", "NoInternet", false);
		}

		/** The URL as it is opened; the launcher has no rewrite rules, so it is the URL given. */
		public URL adjustURL(URL url) {
			return url;
		}

		/** The policy as [Communication]ConnectionSettings keeps it. */
		@Override
		public String toString() {
			// For example, "canBrowseHttpS=true"; the value is read at the time of the call.
			return "canBrowseHttpS=" + canBrowseHttpS();
		}
	}

	/** The peer (gateway host:port) of [Communication]Peer. */
	public static class Peer {

		/**
		 * Read once when the Peer is made; later changes to the settings need a new Peer.
		 */
		private final ServerAddress address = new ServerAddress(SettingsStore.getCurrent());

		public String getHostname() {
			return address.getHost();
		}

		public String getPeer() {
			return address.getAddress();
		}
	}

	/** [Logon] options of the login. */
	public static class LoginSettings {

		public boolean isShowWelcome() {
			// A missing ShowSplash key means the welcome is shown.
			return SettingsStore.getCurrent().getBoolean("Logon", "ShowSplash", true);
		}

		public boolean isAutoLogin() {
			return INSTANCE.isAutoLoginEnabled();
		}
	}
}
