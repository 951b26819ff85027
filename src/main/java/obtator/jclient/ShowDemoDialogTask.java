/*
 * Opens a ButtonPanel on the user name field listing the account components, with the demo and
 * demo-type key handlers. It opens only in email mode, and in test mode only when the account list
 * is also non-empty.
 */
package obtator.jclient;

class ShowDemoDialogTask implements Runnable
{

	final LoginPanel panel;

	ShowDemoDialogTask(LoginPanel p)
	{
		this.panel = p;
	}

	@Override
	public void run()
	{
		boolean trigger = LoginFrame.isNotTestMode();
		int count = LoginPanel.peekEmailMode(panel) ? 1 : 0;

		if (!trigger)
		{
			if (count == 0)
				return;

			count = LoginPanel.peekAccountList(panel).size();
		}

		if (count > 0)
		{
			new obtator.jtscomponents.ButtonPanel(panel.getUserNameField(), LoginPanel.peekAccountList(panel)
					.getComponents(), LoginPanel.peekDemoListener(panel), LoginPanel.peekDemoTypeListener(panel)).show();
		}

	}

}
