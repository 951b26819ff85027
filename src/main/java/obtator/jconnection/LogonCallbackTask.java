package obtator.jconnection;

import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.UiDispatcher;

/**
 * Hops from the Swing thread to UiDispatcher, so the connection panel opens under the dispatcher's
 * owner.
 */
class LogonCallbackTask
		implements Runnable {
	final AbstractConnection connection;
	final Runnable runnable;
	final AuthCompletion completion;

	LogonCallbackTask(AbstractConnection connection, Runnable runnable, AuthCompletion completion) {
		this.connection = connection;
		this.runnable = runnable;
		this.completion = completion;
	}

	@Override
	public void run() {
		UiDispatcher.dispatch(new ApplyLogonTask(this));
	}
}
