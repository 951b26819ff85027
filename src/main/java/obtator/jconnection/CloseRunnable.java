/*
 * Queued by onRedirectRequest to run once MiscUrls has loaded; it only forwards, passing a
 * Displayable built on itself to AppLog.runLater.
 */
package obtator.jconnection;

import obtator.jutils.AppLog;

class CloseRunnable
		implements Runnable {
	final AbstractConnection connection;

	CloseRunnable(AbstractConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		AppLog.runLater(new Displayable(this));
	}
}
