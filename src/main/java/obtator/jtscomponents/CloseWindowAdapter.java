/*
 * Runs the supplied action when the user asks to close the window this listener is registered on.
 */
package obtator.jtscomponents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowAdapter extends WindowAdapter {
	final BaseFrame skin;
	final Runnable action;

	CloseWindowAdapter(BaseFrame baseFrame, Runnable action) {
		super();
		this.skin = baseFrame;
		this.action = action;
	}

	public void windowClosing(WindowEvent e) {
		action.run();
	}
}
