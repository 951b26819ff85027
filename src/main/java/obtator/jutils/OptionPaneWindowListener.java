/*
 * Window listener for an option pane: closing the window sets the pane's value to null, and in
 * release mode only the first focus gain selects the pane's initial value.
 */
package obtator.jutils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class OptionPaneWindowListener extends WindowAdapter {

	private boolean focused = false;

	final JOptionPane pane;

	OptionPaneWindowListener(final JOptionPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void windowClosing(final WindowEvent we) {
		pane.setValue(null);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		if (AppLog.isReleaseMode()) {
			if (focused) {
				return;
			}
			pane.selectInitialValue();
		}
		focused = true;
	}
}
