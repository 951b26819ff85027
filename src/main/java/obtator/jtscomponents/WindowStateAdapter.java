package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowStateAdapter extends WindowAdapter {
	final OnTopDialog owner;

	WindowStateAdapter(OnTopDialog owner) {
		this.owner = owner;
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}
}
