/*
 * Action listener bound to a ConnectionPanel whose only job is to call
 * ConnectionPanel.exitApplication with that panel.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseHandler implements ActionListener {
	final ConnectionPanel owner;

	DialogCloseHandler(final ConnectionPanel cP) {
		this.owner = cP;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Exits like DialogActionHandler; the event is ignored.
		ConnectionPanel.exitApplication(owner);
	}
}
