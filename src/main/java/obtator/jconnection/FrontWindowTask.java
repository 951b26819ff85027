/*
 * Raises the given login dialog above other windows when run.
 */
package obtator.jconnection;

class FrontWindowTask
		implements Runnable {
	final LoginDialog dialog;

	FrontWindowTask(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.toFront();
	}
}
