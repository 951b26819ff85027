package obtator.jsetting;

import java.io.File;

import obtator.jclient.BeeUser;

/**
 * The settings dir in use and the user it belongs to.
 */
public final class SettingsDirs {

	private static BeeUser beeUser;

	private SettingsDirs() {
	}

	/** The folder of jts.ini, where settings go when none is chosen. */
	public static String getDefaultDir() {
		return SettingsStore.getIniDir();
	}

	public static boolean isActive(String dir) {
		String current = SettingsStore.getSettingsDir();
		// Compared as absolute paths, so relative and absolute forms of one folder match; false
		// when no dir is in use.
		return current != null && dir != null && new File(current).getAbsoluteFile().equals(new File(dir).getAbsoluteFile());
	}

	public static void setDir(String dir) {
		SettingsStore.setSettingsDir(dir);
	}

	/**
	 * Synchronized so that a user set on one thread is seen by getBeeUser on another.
	 */
	public static synchronized void setBeeUser(BeeUser user) {
		beeUser = user;
	}

	public static synchronized BeeUser getBeeUser() {
		return beeUser;
	}
}
