package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Attached to an OnTopDialog; each activation runs WindowInitializer on it again.
 */
class DialogWindowListener extends WindowAdapter {
	final OnTopDialog owner;

	DialogWindowListener(OnTopDialog owner) {
		this.owner = owner;
	}

	public void windowActivated(WindowEvent e) {
		// An activated dialog stays on top exactly while its on-top flag is set.
		WindowInitializer.initialize(owner);
	}

	public void windowClosed(WindowEvent e) {
	}
}
