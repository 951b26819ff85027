package obtator.jconnection;

/**
 * The user's answer in the competing-session dialog.
 */
public interface LoginCallback {
	CompetitionType getType();

	void onUserContinueLogin();

	/**
	 * Closing the competition window calls this too.
	 */
	void onUserTerminateLogin();

	void onUserSwitchedToRW();
}
