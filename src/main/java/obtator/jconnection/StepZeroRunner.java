/*
 * Runnable that shows the welcome screen's "Step0" step, with no extra argument, when run.
 */
package obtator.jconnection;

import obtator.feature.welcome.WelcomeContext;

class StepZeroRunner implements Runnable {
	final LauncherLoginThread owner;

	StepZeroRunner(final LauncherLoginThread lLT) {
		this.owner = lLT;
	}

	@Override
	public void run() {
		WelcomeContext.showStep("Step0", null);
	}
}
