package obtator.jconnection;

import obtator.jauthentication.UiDispatcher;

/**
 * Shows the connection panel, which runs the logon callback and carries the completion.
 */
class ApplyLogonTask
		implements Runnable {
	final LogonCallbackTask task;

	ApplyLogonTask(LogonCallbackTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ConnectionPanel.show(UiDispatcher.getOwner(), task.runnable, task.completion);
	}
}
