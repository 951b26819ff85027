/*
 * Keeps one entry per connection id under Logon/SupportsSSL in the settings file, recording that
 * SSL is available, the day it was checked, and whether the connection last used SSL. Entries are
 * separated by ';' and fields by ','. run() copies the entries of other connections. It replaces a
 * matching entry unless that entry is from today, marked supported and agrees with the current SSL
 * flag, and it saves only on change. A malformed matching entry or an unknown settings directory
 * leaves the file unchanged.
 */
package obtator.jsetting;

import java.util.List;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jutils.OvernightManager;
import obtator.jutils.StringUtils;

/**
 * Remembers, per connection, whether SSL is supported and whether it was last used.
 */
final class SslSupportSaver implements Runnable {
	
	final ConnectionEndpoint connection;
	
	SslSupportSaver(ConnectionEndpoint connection) {
		this.connection = connection;
	}
	
	@Override
	public void run() {
		final SettingsStore settings = new SettingsStore();
		final String settingsPath = SettingsStore.getSettingsPath();
		final String settingsDir = SettingsStore.getSettingsDir();
		settings.load(settingsPath);
		final String sslSupports = settings.get("Logon", "SupportsSSL");
		boolean recordFound = false;
		boolean needsUpdating = true;
		
		// step 1: filter old entry for same connection if it exists
		StringBuilder rslt = new StringBuilder();
		if (settingsDir != null && sslSupports != null) {
			for (String s : StringUtils.splitToList(sslSupports, ";")) {
				// use connection ID to locate a matching SSL support entry
				int ix = s.indexOf(connection.getId());
				// The id is found by substring search, so it matches anywhere in the entry.
				if (ix >= 0) {
					recordFound = true;
					List<String> ss = StringUtils.splitToList(s, ",");
					if (ss.size() > BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.ordinal()) {
						String last = ss.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_CHECKED.ordinal());
						// Boolean.valueOf(String) gives TRUE only for "true" in any case, so any
						// other text counts as unsupported and forces a rewrite.
						Boolean supported = Boolean.valueOf(ss.get(BaseIniFile.SupportsSslToken.SSL_RECORD_AVAILABILITY.ordinal()));
						// A missing last-used field gives null, which also forces a rewrite.
						Boolean enabled = (ss.size() <= BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.ordinal())? null : Boolean.valueOf(ss.get(BaseIniFile.SupportsSslToken.SSL_RECORD_LAST_USED.ordinal()));
						final String today = OvernightManager.getTodayDate();
						// supported == Boolean.TRUE holds because Boolean.valueOf returns the
						// cached TRUE instance. The null test on enabled comes before it is
						// compared with the connection's current SSL flag.
						if (StringUtils.isSameText(today, last) && supported == Boolean.TRUE && enabled != null && enabled == connection.isSslEnabled()) {
							needsUpdating = false;
							break;
						} else {
							appendSslEntry(rslt);
						}
					} else {
						SettingsStore.getLogger().info("Wrong format of SSL support status: {}.", sslSupports);
						// malformed entry: leave the settings untouched
						needsUpdating = false;
						break;
					}

				} else {				
					if (rslt.length() > 0) {
						rslt.append(";");
					}
					rslt.append(s);
				}
			}
		}
		
		// step 2: append current settings linked to the connection requested
		if (!recordFound) {
			appendSslEntry(rslt);
		}
		if (settingsDir != null && needsUpdating) {
			settings.put("Logon", "SupportsSSL", rslt.toString());
			SettingsStore.save(settings, settingsPath);
		}
	}
	
	/**
	 * Writes id, true, today and the SSL flag, for example "c7,true,<today>,false". Availability
	 * is written as true on every call, so running this task records SSL as supported.
	 */
	private void appendSslEntry(StringBuilder rslt) {
		String settingsDir = SettingsStore.getSettingsDir();
		if (settingsDir != null) {
			if (rslt.length() > 0) {
				rslt.append(";");
			}
			rslt.append(connection.getId());
			rslt.append(",");
			rslt.append(true);
			rslt.append(",");
			rslt.append(OvernightManager.getTodayDate());
			rslt.append(",");
			rslt.append(connection.isSslEnabled());
		}
	}
}
