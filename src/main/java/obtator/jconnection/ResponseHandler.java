package obtator.jconnection;

import javax.swing.SwingUtilities;

/**
 * Hears how a jar download the logon waits for ends, and shows its progress on the welcome
 * screen.
 */
abstract class ResponseHandler {
	public abstract void onDownloadError();

	public abstract void onDownloadComplete();

	public void onDownloadProgress(String downloadName, double percentDone, boolean stalled, boolean reporting) {
		// Progress is passed to the Swing event thread, so download threads can call this.
		SwingUtilities.invokeLater(new DownloadProgressReporter(this, reporting, downloadName, percentDone, stalled));
	}
}
