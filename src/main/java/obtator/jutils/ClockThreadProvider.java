/*
 * Supplies a new WorkerThread named "Clock", passing itself as provider.
 */
package obtator.jutils;

final class ClockThreadProvider implements ThreadProvider {
	@Override
	public Thread newThread() {
		return new WorkerThread(this, "Clock");
	}
}
