/*
 * Per-thread holder that creates one ThreadDelayTracker for each thread on its first get; every
 * tracker is given this holder.
 */
package obtator.jclient;

class SessionThreadLocal extends ThreadLocal<ThreadDelayTracker> {
    final DelayReporter owner;

    SessionThreadLocal(final DelayReporter owner) {
        super();
        this.owner = owner;
    }
    @Override
    protected ThreadDelayTracker initialValue() {
        return new ThreadDelayTracker(this);
    }
}
