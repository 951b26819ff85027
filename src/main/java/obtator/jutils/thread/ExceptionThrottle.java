/*
 * Decides, for each throwing call site, whether a throwable repeats within a short window. Each
 * stack-frame key gets a timestamped entry in a synchronized map. shouldLog derives the key and
 * compares the elapsed time with minInterval or maxInterval, depending on whether the entry is
 * already flagged, then replaces the entry. Once the map holds more than MAX_ENTRIES, it schedules
 * a cleanup task built around this instance. purgeExpired and shouldLog both synchronize on the
 * instance, so a purge never interleaves with a lookup.
 */
package obtator.jutils.thread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import obtator.jutils.SLogging;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;
import obtator.jutils.AppLog;

public class ExceptionThrottle {

    /**
     * Six minutes (360000 ms); the cleanup period used by the constructor that takes no retention
     * time.
     */
    private static final long EXPIRY_MS = 1000L * 60L * 6L;
    private static final long SHORT_DELAY_MS = 1000L;
    private static final long LONG_DELAY_MS = 5000L;
    private static final long FAST_SHORT_MS = 300L;
    private static final long FAST_LONG_MS = 500L;
    private static final int MAX_ENTRIES = 1000;
    /**
     * Daemon timer, so it does not keep the JVM alive; every instance built without an explicit
     * Timer shares it, and cancelling it affects all of them.
     */
    private static final Timer SHARED_TIMER = new Timer(NamedThread.buildThreadName("TimedMapCompressor"),
            true);

    private final Map<String, ThrottleEntry> entries = Collections
            .synchronizedMap(new HashMap<String, ThrottleEntry>());
    private final long period;
    /**
     * Not final because the constructor assigns it only when the string table is non-null;
     * otherwise it stays 0.
     */
    private long minInterval;
    private final long maxInterval;
    private final Timer timer;
    private final TimerTask cleanupTask;

    /**
     * Stops cleanupTask from being scheduled twice; Timer.schedule throws IllegalStateException
     * for a task that was already scheduled.
     */
    private boolean scheduled = false;

    /**
     * Delegates to ThrottleEntry.reset and does not touch any instance's entries map.
     */
    public static void resetEntries() {
        ThrottleEntry.reset();
    }

    public int size() {
        return entries.size();
    }

    public ExceptionThrottle() {
        this(EXPIRY_MS);
    }

    public ExceptionThrottle(long msRetainEntries) {
        this(msRetainEntries, SHARED_TIMER);
    }

    /**
     * The timer t is stored only for cancel; the cleanup task is scheduled on SHARED_TIMER. In
     * debug mode the windows shrink from 1000/5000 ms to 300/500 ms.
     */
    public ExceptionThrottle(long msRetainEntries, Timer t) {
        String[] table = ThreadTask.getStringTable();
        cleanupTask = new ThrottleCleanupTask(this);
        period = msRetainEntries;
        if (table != null) {
            if (AppLog.isDebug()) {
                minInterval = FAST_SHORT_MS;
                maxInterval = FAST_LONG_MS;
            } else {
                minInterval = SHORT_DELAY_MS;
                maxInterval = LONG_DELAY_MS;
            }
        } else {
            maxInterval = LONG_DELAY_MS;
        }
        timer = t;
    }

    /**
     * With the default constructors this is SHARED_TIMER, so cleanup stops for every instance; a
     * cancelled Timer rejects later schedule calls with IllegalStateException.
     */
    public void cancel() {
        timer.cancel();
    }

    public static void cancelShared() {
        SHARED_TIMER.cancel();
    }

    /**
     * Does nothing until the map exceeds MAX_ENTRIES, then removes every entry more than
     * maxInterval old (older than 5000 ms outside debug mode); removal goes through the key-set
     * iterator so the iteration stays valid.
     */
    synchronized void purgeExpired() {
        String[] table = ThreadTask.getStringTable();
        if (entries.size() > MAX_ENTRIES) {
            long now = System.currentTimeMillis();
            for (Iterator<String> iterator = entries.keySet().iterator(); iterator
                    .hasNext();) {
                String nextKey = iterator.next();
                // A null string table ends the sweep at the first key, leaving the map unchanged.
                if (table == null) {
                    return;
                }
                if ((now - entries.get(nextKey).getTimestamp()) > maxInterval) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns true when the same call site was seen again within the throttle interval.
     */
    public synchronized boolean shouldLog(Throwable t) {
        // The key is the chosen frame's toString: frame 1 for SLogging.Warning when there are at
        // least two frames, otherwise frame 0. A throwable with no frames gets the empty string,
        // so all frameless throwables share one entry.
        StackTraceElement[] traces = t.getStackTrace();
        String[] table = ThreadTask.getStringTable();
        // warnings are keyed by their caller's frame
        String max = "" + (table == null ? (t instanceof SLogging.Warning ? traces[0] : "")
                : t instanceof SLogging.Warning && traces.length > 1 ? traces[1]
                : traces.length > 0 ? traces[0] : "");
        // Outside debug mode (1000/5000 ms): a first sighting at 0 stores an unflagged entry and
        // returns false. A repeat at 400 ms is under minInterval, so a flagged entry stamped 400
        // is stored and true is returned. At 3000 ms the flagged entry is 2600 ms old, so true
        // again with no restamp. At 6000 ms it is 5600 ms old, so an unflagged entry stamped 6000
        // replaces it and false is returned.
        boolean doLog = false;
        long now = System.currentTimeMillis();
        ThrottleEntry lastLogged = entries.get(max);
        // With a null string table the map is neither consulted nor written, and the result stays
        // false.
        if (table != null) {
            if (lastLogged != null) {
                // Cleanup is scheduled only on a repeat sighting after the map has grown past
                // MAX_ENTRIES; it first runs after 100 ms and then repeats every period.
                if (!scheduled) {
                    if (entries.size() > MAX_ENTRIES) {
                        SHARED_TIMER.schedule(cleanupTask, 100L, period);
                        scheduled = true;
                    }
                }
                // A flagged entry keeps its original timestamp, so the maxInterval window runs
                // from the sighting that set the flag, not from the latest one.
                if (lastLogged.isFlagged()) {
                    long diff = now - lastLogged.getTimestamp();
                    if (diff < maxInterval) {
                        doLog = true;
                    } else {
                        entries.remove(max);
                        entries.put(max, new ThrottleEntry(now, false));
                    }
                } else {
                    long diff = now - lastLogged.getTimestamp();
                    if (diff < minInterval) {
                        entries.remove(max);
                        entries.put(max, new ThrottleEntry(now, true));
                        doLog = true;
                    } else {
                        entries.remove(max);
                        entries.put(max, new ThrottleEntry(now, false));
                    }
                }
            } else {
                entries.put(max, new ThrottleEntry(now, false));
            }
        }
        // Replacing the static table affects every class that reads ThreadTask.getStringTable; the
        // new table is non-null, so later calls stay on the non-null paths.
        if (StringUtils.peekValue() != null) {
            ThreadTask.setStringTable(new String[1]);
        }
        return doLog;
    }

}
