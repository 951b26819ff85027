/*
 * Stores the normalized endpoint of a connection as host:port under Communication/Peer in the
 * settings file and logs the value together with the caller's context string.
 */
package obtator.jsetting;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.EndpointComparator;
import obtator.jutils.StringUtils;

/**
 * Saves the normalized endpoint as peer in the settings file.
 */
final class PeerSaver implements Runnable {
	
	final ConnectionEndpoint connection;
	final String context;
	
	PeerSaver(ConnectionEndpoint connection, String context) {
		this.connection = connection;
		this.context = context;
	}
	
	@Override
	public void run() {
		final String settingsDir = SettingsStore.getSettingsDir();
		final String settingsPath = SettingsStore.getSettingsPath();		
		final SettingsStore settings = new SettingsStore();
		settings.load(settingsPath);
		// The value is set through an IniEntry bound to the loaded settings object, which save
		// then writes back to the same path.
		IniEntry keyValue = new IniEntry(settings, "Communication", "Peer", null);
		ConnectionEndpoint normalizedPeer = EndpointComparator.normalize(connection);				
		// For example, host peerhost and port 4001 give "peerhost:4001".
		String hostPort = normalizedPeer.getHost() + ":" + normalizedPeer.getPort();
		keyValue.setValue(hostPort);
		SettingsStore.getLogger().info("Saving peer in jts.ini [hostPort={},context={}]...", hostPort, context);
		// The save happens whether or not a settings directory is known.
		SettingsStore.save(settings, settingsPath);
		if (settingsDir == null) {
			StringUtils.handleArray(new int[3]);
		}
	}
}
