/*
 * Acts on the SSL prompt: reconnect asks the connection's session to reconnect with SSL, and
 * terminate passes the prompt's window back to the connection.
 */
package obtator.jconnection;

import jclient.SslPromptCallback;

class NeedSslListener
		implements SslPromptCallback {
	final NeedSslTask task;

	NeedSslListener(NeedSslTask task) {
		this.task = task;
	}

	@Override
	public void onUserReconnectWithSsl() {
		AbstractConnection.getLogger().info("Need SSL: reconnect with SSL");
		AbstractConnection.getSessionOf(task.connection).reconnectWithSsl();
	}

	@Override
	public void onUserTerminateLogin() {
		AbstractConnection.getLogger().info("Need SSL: exit application");
		task.connection.setWindow(task.window);
	}
}
