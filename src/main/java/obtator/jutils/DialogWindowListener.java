/*
 * Clears the owner's dialog by passing a null task to MessageDialogs.setDialog, both when its
 * window starts closing and after it has closed.
 */
package obtator.jutils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

	final MessageDialogs owner;

	DialogWindowListener(MessageDialogs owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent we) {
		MessageDialogs.setDialog(this.owner, (LoginTask)null);
	}

	@Override
	public void windowClosed(WindowEvent we) {
		MessageDialogs.setDialog(this.owner, (LoginTask)null);
	}
}
