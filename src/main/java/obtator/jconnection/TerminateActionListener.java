/*
 * Button listener that reports the terminate choice to the login callback for any event it
 * receives.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TerminateActionListener
		implements ActionListener {
	final LoginDialog dialog;
	final LoginCallback listener;

	TerminateActionListener(LoginDialog dialog, LoginCallback listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		listener.onUserTerminateLogin();
	}
}
