/*
 * Runnable that fetches MISC URLs by calling connect on a MiscUrlsConnection and, if that throws,
 * either retries once or hands the connection to handleFailure. On the retry path, the current
 * connection id is disconnected and connect runs again with the reconnecting flag set.
 * handleFailure is called only if that second attempt also fails.
 */
package obtator.trader.common.url;

import obtator.jconnection.DisconnectReason;
import obtator.jclient.login.LoginEnvironment;
import obtator.jutils.StringUtils;

class MiscUrlsConnectTask implements Runnable {

	final MiscUrlsConnection connection;

	MiscUrlsConnectTask(MiscUrlsConnection _connection) {
		connection = _connection;
	}

	public void run() {
		String[] sentinel = UrlBase.getCachedArgs();
		try {
			connection.connect();
		} catch (Exception e) {
			// retry via the server URL only in default cookbook mode without an explicit host
			LoginEnvironment lenv = connection.getLoginEnvironment();
			boolean tryToResetOff;
			if (sentinel == null)
				tryToResetOff = lenv.getCookbookMode() == WebRegionMgr$CookbookMode.DEFAULT
						&& StringUtils.isEmpty(MiscUrlsConnection.hostOf(connection));
			else
				tryToResetOff = lenv != null
						&& connection.getLoginEnvironment().getCookbookMode() == WebRegionMgr$CookbookMode.DEFAULT
						&& StringUtils.isEmpty(MiscUrlsConnection.hostOf(connection));
			// The failed connection's id is closed before the second attempt starts.
			if (sentinel != null && tryToResetOff) {
				connection.disconnect(connection.getConnectionId(),
					    DisconnectReason.DISCONNECT_BY_DESIGN);
				try {
					MiscUrlsConnection.setReconnecting(connection, true);
					MiscUrls.getLog().error("MiscUrlsAuthConnection: unable to connect to {} - trying {}", connection.getHost(),
							connection.getServerUrl());
					connection.connect();
				} catch (Exception e1) {
					MiscUrls.getLog().error("Can't connect to get MISC URLs @{}: {}", connection.getServerUrl(), e1.getMessage());
					MiscUrlsConnection.handleFailure(connection);
				} finally {
					// Cleared in finally so a throwing retry cannot leave the connection marked as
					// reconnecting.
					MiscUrlsConnection.setReconnecting(connection, false);
				}
				// Returning skips the outer handleFailure call below, so each run reports failure
				// at most once.
				return;
			}
			if (sentinel != null) {
				MiscUrls.getLog().error("Can't connect to get MISC URLs @{}: {}",
						connection.getHost(), e.getMessage());
			}
			MiscUrlsConnection.handleFailure(connection);
		}
	}
}
