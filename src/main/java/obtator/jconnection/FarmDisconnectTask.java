/*
 * Timer callback that drops every farm, creating the farm control first if needed; when there is
 * no control it only logs.
 */
package obtator.jconnection;

import obtator.jutils.Callback;
import obtator.jutils.CallbackResult;

class FarmDisconnectTask
		implements Callback {
	final AbstractConnection connection;

	FarmDisconnectTask(AbstractConnection connection) {
		this.connection = connection;
	}

	@Override
	public void accept(CallbackResult timer) {
		FarmControl control = connection.getOrCreateFarmControl();
		AbstractConnection.getLogger().info("Disconnect all farms due to competing session: control=" + (control != null));
		if (control == null) {
			return;
		}
		control.disconnectAll();
	}
}
