/*
 * Swing action listener that, when its action fires, moves the dialog it was built with to code
 * entry through a static helper on MobileTokenDialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
	final MobileTokenDialog dialog;

	OkActionListener(final MobileTokenDialog dialog2) {
		this.dialog = dialog2;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		MobileTokenDialog.showCodeEntry(this.dialog);
	}
}
