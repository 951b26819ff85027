/*
 * Tests two timing utilities: an ExpiringCache that shrinks in the background, and a
 * DelegatingScheduler with cancellable repeating tasks. The cache test fills a cache through fill
 * and then polls with await until the background eviction has brought it down to three entries,
 * since no call drives eviction directly. The scheduler test counts task runs and the cancel
 * callback with latches.
 */
package jutils.thread;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import jutils.async.CallbackTimerTask;
import jutils.async.DelegatingScheduler;

class ExpiringCacheTest {

    /** Five entries, the first two older than the minimum age; the last put passes the soft limit. */
    private static ExpiringCache<String, TimestampedEntry<String, String>> fill(ExpiringCache<String, TimestampedEntry<String, String>> cache) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            TimestampedEntry<String, String> e = new TimestampedEntry<>("k" + i, "v" + i);
            // k0 and k1 get timestamps about 200 000 ms before now (k1 is now - 199 999), while k2
            // to k4 get now plus 2 to 4 ms, so exactly two entries are old.
            e.setTimestamp(i < 2 ? now - 200_000 + i : now + i);
            cache.put(e.getKey(), e);
        }
        return cache;
    }


    @Test
    void periodicEvictionDropsOldEntriesDownToTheSoftLimitAndAnyOverTheHardLimit() throws Exception {
        ExpiringCache<String, TimestampedEntry<String, String>> aged = fill(new ExpiringCache<>(2, 10));
        // Five entries shrink to three, and the two dropped are the old ones: k1 reads null while
        // k2 stays.
        await(() -> aged.size() == 3, 20000);
        assertEquals(null, aged.get("k1"));
        assertEquals("v2", aged.get("k2").getValue());
        // a cleared cache evicts again once it fills past its soft limit
        aged.clear();
        fill(aged);
        await(() -> aged.size() == 3, 20000);
        aged.clear();

        // With these constructor arguments the cache also ends at three entries, and the sorted
        // values show it keeps the three newest, v2 to v4.
        ExpiringCache<String, TimestampedEntry<String, String>> full = fill(new ExpiringCache<>(1, 4));
        await(() -> full.size() == 3, 20000);
        assertEquals(List.of("v2", "v3", "v4"), full.values().stream().map(TimestampedEntry::getValue).sorted().toList());
        full.clear();
    }

    @Test
    void schedulerRunsARepeatingTaskAndCancelRunsItsCallback() throws Exception {
        DelegatingScheduler scheduler = new DelegatingScheduler("test");
        CountDownLatch runs = new CountDownLatch(3);
        CountDownLatch cancelled = new CountDownLatch(1);
        CallbackTimerTask task = new CallbackTimerTask() {
            @Override
            public void run() {
                runs.countDown();
            }
        };
        task.setOnCancel(cancelled::countDown);
        scheduler.scheduleRepeating(task, 0, 10);
        assertEquals(true, runs.await(10, TimeUnit.SECONDS));
        DelegatingScheduler.cancelTask(task);
        // This is checked at once, with no wait, so the cancel callback has run by the time
        // cancelTask returns.
        assertEquals(0, cancelled.getCount());
        DelegatingScheduler.cancelScheduler(scheduler);
        assertEquals(true, scheduler.isCancelled());
    }
}
