/*
 * Turns the user's answer in the competing-session dialog into changes of connection state.
 * Continuing disconnects the other session, terminating returns to idle and passes the window
 * back, and switching to read-write works only when autoLogin is set. getType picks the dialog
 * kind from the farm control's shared-session flag and from the two task flags, each of which
 * counts only when the connection reports auto login.
 */
package obtator.jconnection;

import java.awt.Window;

class CompetitionChoiceHandler
		implements LoginCallback {
	final ShowCompetitionTask task;
	final boolean autoLogin;
	final Window window;

	CompetitionChoiceHandler(ShowCompetitionTask task, boolean autoLogin, Window window) {
		this.task = task;
		this.autoLogin = autoLogin;
		this.window = window;
	}

	@Override
	public CompetitionType getType() {
		FarmControl control = task.connection.getOrCreateFarmControl();
		// Each flag counts only when the subclass reports auto login; autoLogin true with
		// isAutoLogin false gives false.
		boolean allReadOnlyWin7 = autoLogin ? task.connection.isAutoLogin() : false;
		boolean allReadOnlyLocal = task.loginFlagAlt ? task.connection.isAutoLogin() : false;
		return CompetitionType.typeByParams((control != null) && (control.isSharedSession() ? true : false), allReadOnlyWin7, allReadOnlyLocal);
	}

	@Override
	public void onUserContinueLogin() {
		task.connection.onCompetitionDisconnect(task.listener, task.completion);
	}

	@Override
	public void onUserTerminateLogin() {
		AbstractConnection.getLogger().info("Competing selection: terminate current session");
		AbstractConnection.setStateValue(task.connection, 0);
		task.connection.setWindow(window);
	}

	@Override
	public void onUserSwitchedToRW() {
		if (!autoLogin) {
			AbstractConnection.getLogger().info("Attempt to switch to RW in regular concurrent session !");
			return;
		}
		// Both the state change and the reconnect happen in switchToRw.
		AbstractConnection.invokeSwitchToRw(task.connection, task.listener);
	}
}
