/*
 * Runs a callback once, on its own thread, after a delay. The thread sleeps for the timeout and
 * passes itself to the callback only if that sleep ends without an interrupt, so interrupting the
 * thread before the timeout cancels the callback. startFuse builds and starts the thread in one
 * step, while the public constructor leaves start() to the caller.
 */
package obtator.jutils;

public class FuseThread extends NamedThread implements CallbackResult {
    private long timeoutMillis;
    private Callback callback;

    public FuseThread(String name, long timeoutMillis, Callback callback) {
        this((ThreadGroup) null, name, timeoutMillis, callback);
    }

    private FuseThread(ThreadGroup group, String name, long timeoutMillis, Callback callback) {
        // The "Fuse-" prefix is added before NamedThread builds the name, so a fuse named "save"
        // becomes something like "JTS-Fuse-save-3".
        super("Fuse-" + name, group);
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        // A negative timeout is only logged, and the thread is still constructed.
        if (timeoutMillis < 0L) {
            AppLog.logStackTrace("can't have negative fuse timeout");
        }

    }

    @Override
    public void run() {
        // sleepFor returns false when interrupted, and that false return is what cancels the
        // callback.
        if (this.sleepFor(this.timeoutMillis)) {
            this.callback.accept(this);
        }

    }

    public static FuseThread startFuse(ThreadGroup group, String name, long timeoutMillis, Callback callback) {
        FuseThread fuse = new FuseThread(group, name, timeoutMillis, callback);
        fuse.start();
        return fuse;
    }

    public static FuseThread startFuse(String name, long timeoutMillis, Callback callback) {
        return startFuse((ThreadGroup) null, name, timeoutMillis, callback);
    }
}
