package obtator.jconnection;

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
		// Over the login window, not the splash that the completed logon closes with its dialogs.
		ConnectionPanel.show(task.connection.parentWindow(), task.runnable, task.completion);
	}
}
