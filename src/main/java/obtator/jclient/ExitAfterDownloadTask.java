/*
 * Ends the session after a download error, or applies pending jar changes instead. In test mode, a
 * set "restart" property or OK in the confirmation dialog handles each changed-jar event and
 * returns without exiting. Cancel or closing the dialog exits with status 1. Outside test mode it
 * exits at once, with 1 when "restart" is set and 0 otherwise.
 */
package obtator.jclient;

import javax.swing.JOptionPane;

import obtator.download.LauncherDownloader;
import obtator.download.util.FileChangeEvent;
import obtator.ji18n.Messages;
import obtator.jutils.StringUtils;

class ExitAfterDownloadTask implements Runnable
{
	final LoginConnection owner;

	ExitAfterDownloadTask(final LoginConnection c)
	{
		owner = c;
	}

	@Override
	public void run()
	{
		String msg = Messages.get("Obtator_download_error");
		String flag = System.getProperty("restart");
		boolean trigger = LoginFrame.isTestMode();
		int status = StringUtils.isNotEmpty(flag) ? 1 : 0;

		if (trigger)
			status = status != 0 ? 0 : JOptionPane.showConfirmDialog(LoginConnection.panelOf(owner).getWindow(), msg, "",
					JOptionPane.OK_CANCEL_OPTION);

		if (trigger)
		{
			if (status == 0)
			{
				for (FileChangeEvent e: LauncherDownloader.getChangedJars().getEvents())
				{
					LauncherDownloader.getChangedJars().handle(e.getId());

					if (!trigger)
						return;
				}

				if (trigger)
					return;
			}

			status = 1;
		}

		System.exit(status);
	}
}
