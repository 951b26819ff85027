/*
 * Runnable that shows download progress on the welcome screen. It can first register a named
 * reporter, then shows a status line with the percentage.
 */
package obtator.jconnection;

import obtator.feature.welcome.WelcomeContext;
import obtator.trader.common.tag.TagKeys;

class DownloadProgressReporter implements Runnable {
	final boolean reporting;

	final String downloadName;

	final double percentDone;

	final boolean stalled;

	final ResponseHandler owner;

	DownloadProgressReporter(final ResponseHandler owner, final boolean reporting, final String downloadName, final double percentDone,
			final boolean stalled) {
		this.owner = owner;
		this.reporting = reporting;
		this.downloadName = downloadName;
		this.percentDone = percentDone;
		this.stalled = stalled;
	}

	@Override
	public void run() {
		// Registration happens only when reporting is set; the status line below is shown either
		// way.
		if (reporting) {
			WelcomeContext.register(downloadName + ":JarDownloadSplashScreenReporter", "reportDownloadProgress");
		}

		// The percentage gets one decimal place, and ", stalled" is appended when stalled; e.g.
		// 42.37 while stalled shows "(42.4% done, stalled)" after the text.
		WelcomeContext.showStatus(String.format("%s (%1.1f%% done%s)", TagKeys.DOWNLOADING_TWS_JARS.getText(), percentDone,
				(stalled) ? ", stalled" : ""), true);
	}
}
