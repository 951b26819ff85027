/*
 * Runnable that brings the owning connection panel to the front when run.
 */
package obtator.jconnection;

class FrontRaiser implements Runnable {
	final ConnectionPanel owner;

	FrontRaiser(final ConnectionPanel cP) {
		this.owner = cP;
	}

	@Override
	public void run() {
		owner.toFront();
	}
}
