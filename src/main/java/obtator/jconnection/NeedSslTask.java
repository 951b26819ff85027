/*
 * Queued by onNeedSsl; it shows the API-kind SSL dialog over the window captured then and routes
 * the user's answer to NeedSslListener.
 */
package obtator.jconnection;

import java.awt.Window;

import jclient.NeedSslDialog;
import jclient.NeedSslDialog;

class NeedSslTask
		implements Runnable {
	final AbstractConnection connection;
	final Window window;

	NeedSslTask(AbstractConnection connection, Window window) {
		this.connection = connection;
		this.window = window;
	}

	@Override
	public void run() {
		NeedSslListener callback = new NeedSslListener(this);
		NeedSslDialog.show(window, callback, NeedSslDialog.ConnectionType.API);
	}
}
