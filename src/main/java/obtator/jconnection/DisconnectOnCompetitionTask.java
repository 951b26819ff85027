/*
 * Timeout for the user's decision about a competing session: if the connection is still waiting
 * when the timer fires, the session is disconnected and the farms are dropped; otherwise it only
 * logs.
 */
package obtator.jconnection;

import obtator.jutils.Callback;
import obtator.jutils.CallbackResult;

class DisconnectOnCompetitionTask
		implements Callback {
	final AbstractConnection connection;
	/**
	 * Holds the connect attempt number that is passed on to the disconnect.
	 */
	final int targetState;

	DisconnectOnCompetitionTask(AbstractConnection connection, int targetState) {
		this.connection = connection;
		this.targetState = targetState;
	}

	@Override
	public void accept(CallbackResult timer) {
		if (!connection.isReadOnly()) {
			AbstractConnection.getLogger().info("Disconnect on competition is canceled");
			return;
		}
		AbstractConnection.invokeDisconnect(connection, targetState);
	}
}
