/*
 * Runs on the Swing thread after onCompetition and opens the competing-session dialog over the
 * parent window. The dialog gets a CompetitionChoiceHandler whose switch flag is loginFlag,
 * cleared when the connection is already read-write at run time. The handler reads loginFlagAlt,
 * the listener and the completion back from this task.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.Date;

import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthStateListener;

class ShowCompetitionTask
		implements Runnable {
	final AbstractConnection connection;
	final boolean loginFlag;
	final boolean loginFlagAlt;
	final AuthStateListener listener;
	final AuthCompletion completion;
	final String pendingUser;
	final Date date;

	ShowCompetitionTask(AbstractConnection connection, boolean loginFlag, boolean loginFlagAlt, AuthStateListener listener, AuthCompletion completion, String pendingUser, Date date) {
		this.connection = connection;
		this.loginFlag = loginFlag;
		this.loginFlagAlt = loginFlagAlt;
		this.listener = listener;
		this.completion = completion;
		this.pendingUser = pendingUser;
		this.date = date;
	}

	@Override
	public void run() {
		// The state is read when the task runs, not when it was queued; loginFlag true with the
		// connection in state 3 gives false.
		boolean state = (loginFlag) && (AbstractConnection.getState(connection) != 3);
		// The dialog stands over the login window: the splash closes once the logon completes, and
		// takes the dialogs it owns with it.
		Window window = connection.parentWindow();
		CompetitionChoiceHandler handler = new CompetitionChoiceHandler(this, state, window);
		connection.showCompetitionDialog(pendingUser, date, window, handler);
	}
}
