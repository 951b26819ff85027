/*
 * Tests ThreadTask scheduling. A repeating task fires only on the Swing event thread and stops
 * once cancelled. A one-shot task fires once, and start runs a scheduled task immediately. The
 * two-argument schedule waits out its delay.
 */
package obtator.jutils.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obtator.jconnection.SessionConnectionTest;

class ThreadTaskTest {

    @Test
    void repeatingTaskFiresOnTheEventThreadUntilCancelled() throws Exception {
        AtomicInteger runs = new AtomicInteger(), offEdt = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        ThreadTask task = ThreadTask.scheduleRepeating(20, () -> {
            offEdt.addAndGet(SwingUtilities.isEventDispatchThread() ? 0 : 1);
            runs.incrementAndGet();
            three.countDown();
        });
        assertTrue(three.await(10, TimeUnit.SECONDS));
        int[] atCancel = new int[1];
        // Cancelling and reading the count in the same event-thread turn means no tick can run
        // between the two steps.
        SwingUtilities.invokeAndWait(() -> {
            task.cancel();
            atCancel[0] = runs.get();
        });
        Thread.sleep(120);
        // After several 20 ms periods, this flushes the event queue so any tick still pending
        // would have run before the count is compared.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(atCancel[0], runs.get());
        assertEquals(0, offEdt.get());
    }

    @Test
    void oneShotFiresOnceAndExecuteRunsNowOnly() throws Exception {
        AtomicInteger once = new AtomicInteger();
        ThreadTask.scheduleOnce(10, once::incrementAndGet);
        AtomicInteger now = new AtomicInteger();
        ThreadTask later = ThreadTask.scheduleOnce(30, now::incrementAndGet);
        // start runs the task right away, so the count is already 1. The check after 150 ms shows
        // the scheduled firing does not add a second run.
        ThreadTask.start(later);
        assertEquals(1, now.get());
        Thread.sleep(150);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, once.get());
        assertEquals(1, now.get());

        AtomicInteger delayed = new AtomicInteger();
        long scheduled = System.nanoTime();
        long[] ranAfter = new long[1];
        ThreadTask.schedule(2000, () -> {
            ranAfter[0] = System.nanoTime() - scheduled;
            delayed.incrementAndGet();
        });
        // Polls until the task has run, for up to 10000 ms.
        SessionConnectionTest.await(() -> delayed.get() == 1, 10000);
        assertTrue(ranAfter[0] >= TimeUnit.MILLISECONDS.toNanos(2000), "the two-argument form takes the delay");
    }
}
