/*
 * Thread subclass that builds thread names from a fixed prefix plus a process-wide counter. It
 * also turns the checked InterruptedException from waiting, sleeping and joining into boolean
 * results: true means the call ran to completion, and false means it was interrupted. If starting
 * a thread runs out of memory, a thread report is logged before the error is rethrown.
 */
package obtator.jutils;

import java.util.concurrent.atomic.AtomicInteger;

import obtator.jutils.thread.ThreadReport;

public class NamedThread extends Thread {
    public static final String THREAD_PREFIX = "JTS";
    /**
     * Shared by all instances and starts at 1. Being atomic, threads built at the same time still
     * get distinct suffixes.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);
    private static String[] threadNames;

    public NamedThread(String name, ThreadGroup group) {
        this((Runnable) null, (String) name, group);
    }

    public NamedThread(String name) {
        this((Runnable) null, (String) name);
    }

    public NamedThread(Runnable target, String name) {
        this(target, name, (ThreadGroup) null);
    }

    public NamedThread(Runnable target, String nameOfThread, ThreadGroup group) {
        super(group, target, buildThreadName(nameOfThread));
    }

    /** Same as buildThreadName. */
    public static String threadName(String nameOfThread) {
        return buildThreadName(nameOfThread);
    }

    public static String buildThreadName(String nameOfThread) {
        if (nameOfThread == null) {
            return null;
        } else {
            // A blank name is only warned about, and still gets a prefix and a suffix.
            if (StringUtils.isBlank(nameOfThread)) {
                AppLog.logWarning("Unnamed thread");
            }

            // Each call uses up one counter value. "JTSWorker" keeps its own prefix and becomes
            // "JTSWorker-5", while "Clock" becomes "JTS-Clock-5". A name that is exactly "JTS" is
            // not longer than the prefix, so it becomes "JTS-JTS-5".
            return nameOfThread.length() > THREAD_PREFIX.length() && "JTS".equals(nameOfThread.substring(0, "JTS".length())) ? nameOfThread + '-' + threadCounter.getAndIncrement() : "JTS-" + nameOfThread + '-' + threadCounter.getAndIncrement();
        }
    }

    @Override
    public synchronized void start() {
        try {
            super.start();
        } catch (OutOfMemoryError e) {
            ThreadReport.logThreadReport(e);
            throw e;
        }
    }

    /**
     * The caller must hold this thread's monitor, or wait throws IllegalMonitorStateException.
     */
    public boolean awaitNotify() {
        try {
            this.wait();
            return true;
        } catch (InterruptedException e) {
            this.interrupt();
            return false;
        }
    }

    public boolean sleepFor(long millis) {
        try {
            // Thread.sleep is static, so it pauses the calling thread, which is this thread only
            // when called from run().
            this.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            this.interrupt();
            return false;
        }
    }

    /**
     * A millis of 0 waits without limit, as Thread.join does.
     */
    public boolean joinFor(int millis) {
        try {
            this.join((long) millis);
            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag on the calling thread, so callers further up can still
            // see the interrupt.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean joinForever() {
        try {
            this.join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public static void setThreadNames(String[] threadNames) {
        NamedThread.threadNames = threadNames;
    }

    public static String[] getThreadNames() {
        return threadNames;
    }

    static {
        setThreadNames((String[]) null);
    }
}
