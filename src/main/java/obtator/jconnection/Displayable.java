package obtator.jconnection;

import java.awt.Window;

/**
 * Second step of a CloseRunnable: hides the connection's current window.
 */
class Displayable implements Runnable {
	final CloseRunnable owner;

	Displayable(CloseRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Window window = owner.connection.currentWindow();
		// The connection may have no window at this point; then there is nothing to hide.
		if (window != null) {
			AbstractConnection.invokeHideWindow(owner.connection, window);
		}
	}
}
