/*
 * Callback that applies a visual style to a given Swing button.
 */
package obtator.jconnection;

import javax.swing.JButton;

public interface ButtonStyler {
	void style(final JButton button);
}
