/*
 * Makes every edit to the user name document, whether an insert, a removal or an attribute change,
 * re-run the panel's refreshState, so dependent fields follow the typed text.
 */
package obtator.jclient;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FieldChangeListener implements DocumentListener
{
	final LoginPanel panel;

	FieldChangeListener(final LoginPanel p)
	{
		panel = p;
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		panel.refreshState();
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		panel.refreshState();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		panel.refreshState();
	}
}
