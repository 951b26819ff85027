/*
 * Records in the settings file, under Communication/lan, that a connection host reached its peer
 * at a given IPv4 address on the current day. The value is a list of entries separated by ';' with
 * fields separated by ','. run() loads the file and copies entries for other hosts. It replaces
 * the matching host's entry with a fresh one unless that entry already shows today and the same
 * address, and saves only when something changed. Nothing is written when no settings directory is
 * known.
 */
package obtator.jsetting;

import java.util.List;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jutils.OvernightManager;
import obtator.jutils.StringUtils;

/**
 * Remembers, for a connection host and a certain IPv4 address, that LAN
 * connection is supported.
 */
final class LanSupportSaver implements Runnable {
	
	final ConnectionEndpoint connection;
	final String ipv4;
	
	LanSupportSaver(ConnectionEndpoint connection, String ipv4) {
		this.connection = connection;
		this.ipv4 = ipv4;
	}
	
	@Override
	public void run() {
		final SettingsStore settings = new SettingsStore();
		final String settingsPath = SettingsStore.getSettingsPath();
		settings.load(settingsPath);
		// recordFound stops step 2 from adding a second entry for this host. needsUpdating turns
		// false when the stored entry is current or malformed, and that suppresses the save.
		boolean recordFound = false;
		boolean needsUpdating = true;
		final String settingsDir = SettingsStore.getSettingsDir();
		final String lanSupports = settings.get("Communication", "lan");
		
		// step 1: filter old entry for same connection if it exists
		StringBuilder rslt = new StringBuilder();
		if (settingsDir != null && lanSupports != null) {
			for (String s : StringUtils.splitToList(lanSupports, ";")) {
				// Check if current entry refers to the same endpoint
				int ix = s.indexOf(connection.getHost());
				// indexOf is a substring test, so the host counts as a match wherever it appears
				// in the entry, not only in its first field.
				if (ix >= 0) {
					recordFound = true;
					List<String> ss = StringUtils.splitToList(s, ",");
					if (ss.size() > BaseIniFile.SupportsLANToken.LAST_SEEN.ordinal()) {
						String last = ss.get(BaseIniFile.SupportsLANToken.LAST_SEEN.ordinal());
						String lastIpv4 = (ss.size() <= BaseIniFile.SupportsLANToken.PEER_IPV4.ordinal())? null : ss.get(BaseIniFile.SupportsLANToken.PEER_IPV4.ordinal());
						final String today = OvernightManager.getTodayDate();
						if (StringUtils.isSameText(today, last) && StringUtils.isSameText(lastIpv4, ipv4)) {
							// Breaking here leaves rslt incomplete, which does not matter because
							// rslt is never saved when needsUpdating is false.
							needsUpdating = false;
							break;
						} else {
							// The stale entry is not copied, and its replacement carries the new
							// address and today's date.
							appendLanEntry(rslt, ipv4);
						}
					} else {
						SettingsStore.getLogger().info("Wrong format of LAN support status: {}.", lanSupports);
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
		
		// step 2: append current peer IP linked to the connection requested
		if (!recordFound) {
			appendLanEntry(rslt, ipv4);
		}
		if (settingsDir != null && needsUpdating) {
			settings.put("Communication", "lan", rslt.toString());
			SettingsStore.save(settings, settingsPath);
		}
	}
	
	private void appendLanEntry(StringBuilder rslt, String ipv4) {
		String settingsDir = SettingsStore.getSettingsDir();
		if (settingsDir != null) {
			if (rslt.length() > 0) {
				rslt.append(";");
			}
			rslt.append(connection.getHost());
			rslt.append(",");
			rslt.append(ipv4);
			rslt.append(",");
			rslt.append(OvernightManager.getTodayDate());
			rslt.append(",");
			rslt.append("");
		}
	}
}
