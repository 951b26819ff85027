package obtator.jconnection;

import obtator.feature.welcome.WelcomeContext;

/**
 * Runnable that closes the welcome screen when run, and ends the login that waits for its
 * authentication: its session is closed and the login window comes back.
 */
class WelcomeDismisser implements Runnable {
	final LauncherLoginThread owner;

	WelcomeDismisser(final LauncherLoginThread lLT) {
		this.owner = lLT;
	}

	@Override
	public void run() {
		WelcomeContext.close();
		owner.cancel("User abort");
	}
}
