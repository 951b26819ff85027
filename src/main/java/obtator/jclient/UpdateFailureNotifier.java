/*
 * Shows an error dialog over the owning connection's login window, saying the login failed because
 * of the timing of auto-updates. In test mode an empty product name becomes "application", and the
 * nightly or beta channel picks a variant message that takes the name twice. Outside test mode the
 * standard message is always used, with the product name as returned.
 */
package obtator.jclient;

import javax.swing.JOptionPane;

import jclient.LauncherProperties;
import obtator.autoupdate.AutoUpdateRunner;
import obtator.ji18n.Messages;
import obtator.jutils.StringUtils;

class UpdateFailureNotifier implements Runnable
{
	final LoginConnection owner;

	UpdateFailureNotifier(final LoginConnection c)
	{
		owner = c;
	}

	@Override
	public void run()
	{
		boolean trigger = LoginFrame.isTestMode();

		String msg;

		String productName = LauncherProperties.getProductName();
		boolean filter = StringUtils.isEmpty(productName);

		if (trigger)
		{
			productName = filter ? "application" : productName;
			filter = AutoUpdateRunner.isNightlyChannel();
		}

		if (trigger)
		{
			if (!filter)
				filter = AutoUpdateRunner.isBetaChannel();
		}

		if (!filter)
			msg = Messages.get("Obtator_login_failed_due_to_timing_of_auto_updates_error", productName);
		else
			msg = Messages.get("Obtator_login_failed_due_to_timing_of_auto_updates_error_beta_nightly", productName,
					productName);

		// Outside test mode this replaces the message picked above, since filter then only told
		// whether the name was empty.
		msg = !trigger ? Messages.get("Obtator_login_failed_due_to_timing_of_auto_updates_error", productName) : (msg);

		JOptionPane.showMessageDialog(LoginConnection.panelOf(owner).getWindow(), msg, "", JOptionPane.ERROR_MESSAGE);
	}
}
