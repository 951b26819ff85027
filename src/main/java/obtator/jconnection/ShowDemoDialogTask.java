package obtator.jconnection;

import java.awt.Window;

/**
 * Shows the demo-user-not-allocated dialog over the connection's current window.
 */
class ShowDemoDialogTask implements Runnable {
	final AbstractConnection connection;

	ShowDemoDialogTask(AbstractConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		// The window is read when the task runs, not when it is made; the close handler gets that
		// same window.
		Window window = connection.currentWindow();
		connection.showDemoDialog(window, new DemoCloseHandler(this, window));
	}
}
