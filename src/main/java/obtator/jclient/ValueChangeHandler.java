/*
 * Wraps the demo-type key handler: after the wrapped handler runs, it re-sets the user name
 * field's flag and repaints the field. The flag is on in email mode, and in test mode only when
 * the account list is also non-empty. In test mode a plain text field is left alone; outside test
 * mode the field has to be a LauncherTextField for the cast.
 */
package obtator.jclient;

import javax.swing.JTextField;

import obtator.jtscomponents.KeyHandler;
import obtator.jtscomponents.KeyProvider;
import obtator.trader.common.document.LauncherTextField;

class ValueChangeHandler implements KeyHandler
{
	final LoginPanel panel;
	final KeyHandler delegate;

	ValueChangeHandler(final LoginPanel p, final KeyHandler l)
	{
		panel = p;
		delegate = l;
	}

	@Override
	public void handleKey(final KeyProvider g)
	{
		boolean flag = LoginFrame.isTestMode();

		// The wrapped handler runs first, so the flag reflects the state it leaves.
		delegate.handleKey(g);

		JTextField tf = LoginPanel.peekUserNameField(panel);

		if (flag)
		{
			if (!(tf instanceof LauncherTextField))
				return;

			tf = LoginPanel.peekUserNameField(panel);
		}

		LauncherTextField field = (LauncherTextField) tf;
		int count = LoginPanel.peekEmailMode(panel) ? 1 : 0;

		if (flag)
		{
			if (count != 0)
				count = LoginPanel.peekAccountList(panel).size();

			if (count > 0)
				count = 1;
			else
				count = 0;
		}

		field.setFlag(count != 0);

		LoginPanel.peekUserNameField(panel).repaint();
	}
}
