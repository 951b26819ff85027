package obtator.jconnection;

import obtator.feature.welcome.WelcomeContext;

/**
 * Runnable that closes the welcome screen when run.
 */
class WelcomeDismisser implements Runnable {
	final LauncherLoginThread owner;

	WelcomeDismisser(final LauncherLoginThread lLT) {
		this.owner = lLT;
	}

	@Override
	public void run() {
		WelcomeContext.close();
	}
}
