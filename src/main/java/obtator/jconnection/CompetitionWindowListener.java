package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the competition dialog's window ends the login, as the Terminate button does.
 */
class CompetitionWindowListener extends WindowAdapter {
	final LoginDialog dialog;
	final LoginCallback listener;

	CompetitionWindowListener(LoginDialog dialog, LoginCallback listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The outcome matches Terminate: the dialog is gone first, then the login ends.
		dialog.dispose();
		listener.onUserTerminateLogin();
	}
}
