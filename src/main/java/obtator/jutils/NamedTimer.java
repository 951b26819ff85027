package obtator.jutils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A one-shot timer on its own named daemon thread that hands itself to the callback when it fires.
 */
public class NamedTimer extends TimerTask implements CallbackResult {

    private final Timer timer;
    private final Callback callback;

    private NamedTimer(String name, Callback callback) {
        this.timer = new Timer(NamedThread.buildThreadName(name), true);
        this.callback = callback;
    }

    /** Runs the callback once after delayMillis; cancel() before that stops it. */
    public static NamedTimer schedule(String name, long delayMillis, Callback callback) {
        NamedTimer task = new NamedTimer(name, callback);
        task.timer.schedule(task, delayMillis);
        return task;
    }

    @Override
    public void run() {
        try {
            callback.accept(this);
        } finally {
            timer.cancel();
        }
    }

    @Override
    public boolean cancel() {
        timer.cancel();
        return super.cancel();
    }
}
