/*
 * Runnable that, when run, marks the owning login thread as aborted through
 * LauncherLoginThread.setAborted.
 */
package obtator.jconnection;

class ConnectionStateUpdater implements Runnable {
	final LauncherLoginThread owner;

	ConnectionStateUpdater(final LauncherLoginThread lLT) {
		this.owner = lLT;
	}

	@Override
	public void run() {
		LauncherLoginThread.setAborted(owner, true);
	}
}
