package obtator.jconnection;

import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.UiDispatcher;

/**
 * Hops from the Swing thread to UiDispatcher, which opens the connection panel.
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
