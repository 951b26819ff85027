/*
 * Handles Enter in the user name field before the login action: in test mode an empty name is
 * ignored, a missing password takes the focus, and only a filled form reaches the delegate.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jutils.StringUtils;

class EnterKeyListener implements ActionListener
{
	final LoginPanel panel;
	final ActionListener delegate;

	EnterKeyListener(final LoginPanel p, final ActionListener l)
	{
		panel = p;
		delegate = l;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean flag = LoginFrame.isTestMode();
		boolean s = StringUtils.isNotEmpty(panel.getUserNameText());

		if (flag)
		{
			if (!s)
				return;

			s = !flag || StringUtils.isEmpty(panel.getPasswordText());
		}

		// Outside test mode a non-empty name moves focus to the password field, and the delegate
		// still runs afterwards.
		if (s)
		{
			LoginPanel.peekPasswordField(panel).requestFocus();

			if (flag)
				return;
		}

		delegate.actionPerformed(e);
	}
}
