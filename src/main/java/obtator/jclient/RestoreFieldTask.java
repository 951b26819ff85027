/*
 * Swaps the user name field between a typed name and a demo account when LoginPanel.onModeSwitch
 * runs it. In test mode with email mode on, it saves the typed name and puts in the key of the
 * last account in the list, or an empty text for an empty list. Otherwise it puts back the saved
 * name, if any, and then selects the whole text. Outside test mode only the selection end moves to
 * the end of the text.
 */
package obtator.jclient;

class RestoreFieldTask implements Runnable
{
	final LoginPanel panel;

	RestoreFieldTask(final LoginPanel p)
	{
		panel = p;
	}

	@Override
	public void run()
	{
		boolean trigger = LoginFrame.isTestMode();

		if (trigger)
		{
			if (LoginPanel.peekEmailMode(panel))
			{
				LoginPanel.setSavedUserName(panel, LoginPanel.peekUserNameField(panel).getText());

				// Example: with three accounts, the key of the account at index 2 is shown.
				String s = trigger ? (LoginPanel.peekAccountList(panel).size() <= 0 ? ("")
						: LoginPanel.peekAccountList(panel).getComponents().get(LoginPanel.peekAccountList(panel).size() - 1)
								.getKey()) : LoginPanel.peekAccountList(panel).getComponents().get(
						LoginPanel.peekAccountList(panel).size() - 1).getKey();

				LoginPanel.peekUserNameField(panel).setText(s);

				if (trigger)
				{
					LoginPanel.peekUserNameField(panel).setSelectionStart(0);
					LoginPanel.peekUserNameField(panel).setSelectionEnd(LoginPanel.peekUserNameField(panel).getText().length());
					return;
				}
			}
		}

		if (trigger)
		{
			// Null until a demo account has been put in; the current text is then kept.
			if (LoginPanel.peekSavedUserName(panel) != null)
				LoginPanel.peekUserNameField(panel).setText(LoginPanel.peekSavedUserName(panel));

			LoginPanel.peekUserNameField(panel).setSelectionStart(0);
		}

		LoginPanel.peekUserNameField(panel).setSelectionEnd(LoginPanel.peekUserNameField(panel).getText().length());
	}
}
