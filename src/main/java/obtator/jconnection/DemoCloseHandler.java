/*
 * Handles the demo reconnect dialog: reconnect restarts the login on the login frame, and close
 * passes the window back to the connection.
 */
package obtator.jconnection;

import java.awt.Window;

import obtator.jclient.LoginFrame;
import obtator.jtscomponents.BaseFrame;

class DemoCloseHandler
		implements ReconnectListener {
	final Window window;
	final ShowDemoDialogTask task;

	DemoCloseHandler(ShowDemoDialogTask task, Window window) {
		this.task = task;
		this.window = window;
	}

	@Override
	public void onReconnect() {
		Window candidate = window;
		if (window instanceof BaseFrame) {
			candidate = ((BaseFrame) window).getTopWindow();
		}
		if (!(candidate instanceof LoginFrame)) {
			// During a login the window is the splash screen, which stands over the login window.
			candidate = task.connection.parentWindow();
		}
		// Neither the window nor the parent is a login frame, so there is nothing to click and
		// reconnect does nothing.
		if (!(candidate instanceof LoginFrame)) {
			return;
		}
		LoginFrame loginFrame = (LoginFrame) candidate;
		// The frame is prepared and its view reset before clickLogin, so the new login starts from
		// a reset view.
		loginFrame.prepareReconnect();
		loginFrame.getLoginView().reset();
		loginFrame.clickLogin();
	}

	@Override
	public void onClose() {
		AbstractConnection.getLogger().info("Demo user is not allocated: terminate current session");
		task.connection.setWindow(window);
	}
}
