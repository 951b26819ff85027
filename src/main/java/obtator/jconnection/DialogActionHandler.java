package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionHandler implements ActionListener {
	final ConnectionPanel owner;

	DialogActionHandler(final ConnectionPanel cP) {
		this.owner = cP;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Any action exits the application; the event is ignored.
		ConnectionPanel.exitApplication(owner);
	}
}
