/*
 * Action listener run when login completes. It clears both long-password overrides and the
 * in-progress flag, disposes the panel and resets its authenticator. Only after that does it start
 * a RunnableWorker for this handler.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.AuthenticationHandler;

class LoginCompleteHandler implements ActionListener {
	final Runnable onSuccess;

	final ConnectionPanel owner;

	LoginCompleteHandler(final ConnectionPanel cP, final Runnable authCompletionHandler) {
		this.owner = cP;

		// The handler only stores this value; actionPerformed does not call it directly.
		this.onSuccess = authCompletionHandler;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		AuthenticationHandler.setCtciLongPwdOverride(false);

		AuthenticationHandler.setLongPwdOverride(false);

		ConnectionPanel.setInProgress(false);

		owner.dispose();

		ConnectionPanel.getAuthenticator(owner).reset();

		new RunnableWorker(this).execute();
	}
}
