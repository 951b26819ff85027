/*
 * Static factories create timed tasks that run a Runnable after a delay, once or repeatedly; the
 * abstract methods are the controls every task implements. create returns a local ScheduledTask
 * unless the server bridge reports demo mode or the shared string table is null; in those cases
 * the bridge builds the task. The static string table is shared across the package, whose classes
 * branch on whether it is null, and it starts as a four-element array.
 */
package obtator.jutils.thread;

import obtator.iserver.ServerBridge;
import obtator.iserver.ServerBridgeProvider;

/**
 * Base for timed tasks. Instances are created either locally or by the server bridge.
 */
public abstract class ThreadTask {
    public static final ThreadTask DEFAULT_TASK = new NoOpTask();
    public static final int DELAY_5000 = 5000;
    public static final int DELAY_4000 = 4000;
    public static final int DELAY_3000 = 3000;
    public static final int DELAY_2000 = 2000;
    public static final int DELAY_1000 = 1000;
    public static final int DELAY_60000 = 60000;
    public static final int DELAY_500 = 500;
    public static final int DELAY_300 = 300;
    public static final int DELAY_250 = 250;
    public static final int DELAY_100 = 100;
    public static final int DELAY_10 = 10;
    public static final int NO_DELAY = 0;
    /**
     * Passed as the priority when callers give none.
     */
    protected static final int NO_ID = -1;

    @Deprecated
    public static ThreadTask schedule(int delay, int priority, Runnable r) {
        return create(delay, false, priority, r);
    }

    @Deprecated
    public static ThreadTask schedule(int delay, Runnable r) {
        return create(delay, false, NO_ID, r);
    }

    /**
     * Runs r once after DELAY_100, that is 100 ms.
     */
    public static ThreadTask schedule(Runnable r) {
        return scheduleOnce(DELAY_100, r);
    }

    public static ThreadTask scheduleOnce(int time, Runnable r) {
        return create(time, false, NO_ID, r);
    }

    public static ThreadTask scheduleRepeating(int time, Runnable r) {
        return create(time, true, NO_ID, r);
    }

    private static ThreadTask create(int delay, boolean repeating, int priority,
            Runnable r) {
        String[] table = ThreadTask.getStringTable();
        ServerBridge _thisRef = ServerBridgeProvider.getInstance();
        if (table != null) {
            if (!_thisRef.isDemoMode()) {
                return new ScheduledTask(r, delay, repeating, priority);
            }
            // The bridge is fetched again, then this branch falls through to the same scheduleTask
            // call as the null-table path.
            _thisRef = ServerBridgeProvider.getInstance();
        }
        return _thisRef.scheduleTask(r, delay, repeating, priority);
    }

    /**
     * With a non-null table a null task is ignored; otherwise execute is called on the given task.
     */
    public static void start(ThreadTask task) {
        String[] table = ThreadTask.getStringTable();
        if (table != null && task == null) {
            return;
        }
        task.execute();
    }

    public abstract void setRange(int startTime, int endTime);

    public abstract void setPriority(int priority);

    public abstract void setPaused(boolean flag);

    public abstract void cancel();

    public abstract void execute();

    public abstract void stop();

    /** Starts the delay again from now. */
    public abstract void restart();

    /** Starts (again) the task's delay from now. */
    public void start() {
        restart();
    }

    /**
     * Static and unsynchronized; ExceptionThrottle can replace it with a one-element array at
     * runtime, and readers in this package only test it for null.
     */
    private static String[] stringTable;


    public static void setStringTable(String[] stringTable) {
        ThreadTask.stringTable = stringTable;
    }


    public static String[] getStringTable() {
        return stringTable;
    }
    static {
        // Set in a static initializer so the non-null paths apply from class load onward.
        final String[] table = new String[4];
        setStringTable(table);
    }
}
