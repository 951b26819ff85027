/*
 * Runnable that disconnects the given connection by design, using the connection id captured at
 * construction rather than whichever connection is current later.
 */
package obtator.trader.common.url;

import obtator.jconnection.DisconnectReason;

class DisconnectTask implements Runnable {
	final MiscUrlsConnection connection;
	final int connectionId;

	DisconnectTask(MiscUrlsConnection _connection, int _connectionId) {
		connection = _connection;
		connectionId = _connectionId;
	}

	public void run() {
		connection.disconnect(connectionId,
				DisconnectReason.DISCONNECT_BY_DESIGN);
	}
}
