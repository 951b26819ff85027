package obtator.jsetting;

import obtator.jauthentication.AuthToken;
import obtator.jclient.BeeUser;
import obtator.jutils.StringUtils;

/**
 * The second-factor token a user chose last, kept in jts.ini ([Logon]AuthToken.&lt;user&gt;).
 */
public final class AuthSettings {

	private AuthSettings() {
	}

	private static String key(BeeUser user) {
		// A null user reads and writes the plain AuthToken key, shared by all users.
		return user == null ? "AuthToken" : "AuthToken." + user.toLoginString();
	}

	public static void saveAuthToken(BeeUser user, AuthToken token) {
		// A null token saves a null id.
		SettingsStore.setValue("Logon", key(user), token == null ? null : token.getId());
	}

	/** The saved token, null when none. */
	public static AuthToken loadAuthToken(BeeUser user) {
		String id = SettingsStore.getValue("Logon", key(user), null);
		// An empty id counts as no token, so parse is never given one.
		return StringUtils.isEmpty(id) ? null : AuthToken.parse(id);
	}
}
