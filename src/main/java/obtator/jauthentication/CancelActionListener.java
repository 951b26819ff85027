/*
 * Swing action listener that, when its action fires, switches the dialog it was built with to the
 * SMS view through a static helper on MobileTokenDialog.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final MobileTokenDialog dialog;

	CancelActionListener(final MobileTokenDialog dialog2) {
		this.dialog = dialog2;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		MobileTokenDialog.showSmsView(this.dialog);
	}
}
