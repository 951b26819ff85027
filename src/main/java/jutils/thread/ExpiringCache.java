/*
 * Keeps a synchronized key-to-entry map with a soft and a hard size limit, and trims it from a
 * background timer rather than on insert. The first put that leaves the map above the soft limit
 * schedules a CacheCleanupTask on the timer shared by all caches. Each cleanup run sorts the
 * entries oldest first and removes them while the map is over the limits. clear cancels and
 * replaces that task, and shutdown stops the shared timer for every cache. A static sentinel
 * array, read by put, computeIfAbsent, eviction and the comparator, switches between their paths.
 */
package jutils.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import jutils.async.CallbackTimerTask;
import jutils.async.TaskScheduler;
import jutils.async.TimerScheduler;
import obtator.jutils.StringUtils;

public class ExpiringCache<K, V extends Expirable> {
    /**
     * One daemon timer thread is shared by every cache instance, so a long eviction run in one
     * cache delays the others.
     */
    private final static TaskScheduler cleaner;
    private static final Comparator<Expirable> EXPIRY_ORDER;
    private  int softLimit;
    private  int hardLimit;
    /**
     * One minute: between the soft and hard limits, only entries older than this are evicted.
     */
    private final static long MIN_AGE_MS = 60000L;
    /**
     * Five minutes between eviction runs, measured with fixed delay.
     */
    private final static long CLEANUP_DELAY_MS = 300000L;
    private static final int DEFAULT_SOFT_LIMIT = 100;
    private static final int DEFAULT_HARD_LIMIT = 200;

    private final HashMap<K, V> entries = new HashMap();
    private CallbackTimerTask cleanupTask = new CacheCleanupTask(this);

    /**
     * Set once the task is scheduled, so later puts do not schedule the same task again, which
     * Timer would reject with IllegalStateException.
     */
    private boolean cleanupScheduled = false;

    public <K, V extends Expirable> ExpiringCache() {
        this(100, 200);
    }

    public <K, V extends Expirable> ExpiringCache(int softLimit, int hardLimit) {
        this.softLimit = softLimit;
        this.hardLimit = hardLimit;
    }

    public static void reset() {



    }

    public static void shutdown() {
        // Cancels the timer shared by all caches; after this, any put that reaches the scheduling
        // step throws IllegalStateException.
        cleaner.cancel();
    }


    public int size() {
        return (entries.size());
    }


    protected int getSoftLimit() {
        return (softLimit);
    }

    protected int getHardLimit() {
        return (hardLimit);
    }

    private synchronized void evictExpired() {
        String[] se = ExpiringCache.getSentinel();
        // Nothing happens at or below the soft limit. Otherwise the entries are copied and sorted
        // by EXPIRY_ORDER, so removal starts with the oldest.
        if (entries.size() > getSoftLimit()) {
            ArrayList lst = new ArrayList();
            lst.addAll(entries.values());
            Collections.sort( lst, EXPIRY_ORDER);

            if (se == null) {
                // num still over limit, thus we have entries to remove
                while (lst.size() > getSoftLimit())
                {
                    Expirable entry = (Expirable) lst.get(0); // oldest entry

                    // Example with soft 100, hard 200 and 250 entries: the 50 oldest go regardless
                    // of age. After that, entries go only if older than MIN_AGE_MS, stopping at
                    // the first younger entry or at 100 entries.
                    if (getHardLimit() < lst.size() || System.currentTimeMillis() - entry.getTimestamp() > MIN_AGE_MS) {
                        entries.remove(entry.getKey());
                        lst.remove(0);
                    } else {
                        break;
                    }
                    // touch runs only on entries that were removed, because the break skips it.
                    entry.touch();
                }
            } else if (lst.size() > getSoftLimit()) {
                ((Expirable) lst.get(0)).touch();
            }
        }
    }

    public synchronized void put(K key, V entry) {
        entries.put( key, entry);
        String[] se = ExpiringCache.getSentinel();
        // With a null sentinel, a cache with cleanup already scheduled returns here; otherwise its
        // current size is tested. With a sentinel set, n is 1 or 0 depending on the flag.
        int n = cleanupScheduled ? 1 : 0;
        if (se == null) {
            if (cleanupScheduled)
            {
                return;
            }
            n = entries.size();
        }

        // start periodic eviction once the soft limit is exceeded
        if (n > getSoftLimit()) {
            // The first run comes after 100 ms, then one every CLEANUP_DELAY_MS.
            cleaner.scheduleRepeating( cleanupTask, 100L, CLEANUP_DELAY_MS);
            cleanupScheduled = true;
        }

    }

    public synchronized V get(K key) {
        V entry = entries.get( key);
        return (entry);
    }


    public synchronized V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
        String[] se = ExpiringCache.getSentinel();
        Objects. requireNonNull(mappingFunction);

        V ret = get(key);
        V f = ret;
        // With a sentinel set, the mapping function is never called, and only the existing entry
        // or null is returned.
        if (se == null) {
            V newValue;

            if (ret == null) {
                // The mapping function runs under the cache lock. A non-null result is stored
                // through put, which may schedule cleanup; a null result is returned without
                // storing anything.
                newValue = mappingFunction.apply(key);
                if (se == null) {
                    if (newValue != null) {
                        put(key, newValue);
                        return (newValue);
                    } else {
                        ret = f;
                    }
                }
            } else {
                ret = f;
            }
        }
        if (StringUtils.getMarker() != null) {
            setSentinel(new String[5]);
        }
        return (ret);
    }

    public synchronized List<V> values() {
        // Returns a new list, so later changes to the cache do not alter it.
        return (new ArrayList(entries.values()));
    }

    public synchronized void clear() {
        cleanupTask.cancel();
        // a cancelled timer task cannot be scheduled again: the next put past the soft limit schedules a new one
        cleanupTask = new CacheCleanupTask(this);
        cleanupScheduled = false;
        entries.clear();
    }

    static void runEviction(ExpiringCache cache) {
       cache.evictExpired();
    }

    static {
        // The sentinel starts null, which selects the full paths in put, computeIfAbsent, eviction
        // and comparison.
        cleaner = new TimerScheduler("TimedMapCompressorLib", true);
        EXPIRY_ORDER = new ExpiryComparator();
        setSentinel(null);

    }

    public static void setSentinel( String[] sentinel) {
        ExpiringCache.sentinel = sentinel;
    }
    private static String[] sentinel;
    public static String[] getSentinel() {
        return sentinel;
    }
}
