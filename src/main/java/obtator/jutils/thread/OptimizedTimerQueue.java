/*
 * Runs timed TimerSlot callbacks on one daemon thread, keeping queued slots in a singly linked
 * list ordered by fire time. schedule links a slot in, or for coarse slots may let an already
 * queued matching slot stand in for it, and notifies the thread; remove unlinks it. The thread
 * loops in run, asking computeWaitTime to fire and unlink due head slots, re-queue repeating ones
 * and return how long to wait. All list state is guarded by the instance monitor, which the thread
 * releases while waiting.
 */
package obtator.jutils.thread;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.Timer;

import obtator.jutils.AppLog;
import obtator.jutils.LineLogger;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;

public class OptimizedTimerQueue implements Runnable
{
	private static OptimizedTimerQueue INSTANCE = null;
	private static final Object LOCK = new Object();
	/**
	 * Returns null while ThreadTask.getStringTable() is null and no instance exists; the first
	 * call after that creates the instance, and so its thread, under LOCK.
	 */
	public static OptimizedTimerQueue getInstance() {
		if (ThreadTask.getStringTable() != null && INSTANCE == null) {
			synchronized (LOCK) {
				if (null == INSTANCE) {
					INSTANCE = new OptimizedTimerQueue();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Guarded by the monitor; run keeps looping only while it is true.
	 */
	private boolean running;
	/**
	 * Equal non-coarse fire times keep insertion order, since a new slot goes before the first
	 * strictly later one.
	 */
	private TimerSlot head;
	/**
	 * Only read for the too-many-timers warning; a swap in fireExpired leaves it unchanged because
	 * one slot replaces another.
	 */
	private int count;

	/**
	 * Zero means no warning yet; suppressWarnings may set it ahead of the current time.
	 */
	private long lastWarnTime;

	private static final int SHORT_WAIT_MS = 3; // waits up to this many ms fire at once instead of waiting
	private static final int THREAD_PRIORITY = Thread.NORM_PRIORITY;

	private static final int MAX_TIMERS = 500;
	private static final int TOO_MANY_WINDOW_MS = 5000;

	public OptimizedTimerQueue() {
		startThread();
	}

	private synchronized void startThread()
	{
		if (running) {
			throw new RuntimeException("Can't start a AWTTimerQueue that is already running");
		}
		Thread thread = new NamedThread(this, "TimerQueue");
		thread.setDaemon(true);
		thread.setPriority(THREAD_PRIORITY);
		thread.start();
		running = true;
	}

	public synchronized void stop() {
		running = false;
		// Wakes run out of wait so its loop sees running is false.
		notify();
	}

	public synchronized void schedule(TimerSlot task, long t)
	{
		// A queued slot keeps its place and time, so callers must remove it before scheduling it
		// again.
		if (task.isQueued()) {
			return;
		}

		TimerSlot prev = null;
		TimerSlot cur = head;

		// coarse tasks may be merged into a queued task whose fire time is close enough
		boolean found = false;
		boolean coarse = task.isCoarse();
		int coarseTimeWindowMS = 0;
		if (coarse) {
			coarseTimeWindowMS = task.getCoarseTimeWindow();
			if (coarseTimeWindowMS < 0) {
				AppLog.logWarning("Incorrect coarse time window:" + coarseTimeWindowMS);
				coarse = false;
				coarseTimeWindowMS = 0;
			}
		}

		long fireTime = t;
		while (cur != null) {
			final long curTime = cur.getFireTime();
			if (!coarse) {
				if (curTime > fireTime) // should we add before cur
				{
					break;
				}
			} else if (curTime > (fireTime - (coarseTimeWindowMS / 2)))
			{
				// With window 200 and t 1000, a slot at 950 lies inside (900, 1200), so a match is
				// looked for; with none, fireTime becomes 1500 and later slots are checked against
				// the window around 1500.
				if (curTime >= (fireTime + coarseTimeWindowMS)) // past the tolerated window, add before cur
				{
					break;
				}
				// On a match the new task is not linked in, and schedule returns without
				// notifying.
				found = fireExpired(task, prev, cur, t, coarseTimeWindowMS);
				if (found) {
					break;
				}
				// This bound uses the original t, not the shifted fireTime.
				if (curTime > (t + coarseTimeWindowMS)) {
					break;
				}
				fireTime += 500; // shift the fire time past this task
			}
			prev = cur;
			cur = cur.getNext();
		}

		if (found) {
			return;
		} else {
			//add/insert in the list
			if (prev == null) {
				head = task;
			} else {
				prev.setNext(task);
			}

			count++;
			task.setFireTime(fireTime);
			task.setNext(cur);
			task.setQueued(true);

			if ( StringUtils.isDiagnosticsEnabled() ) {
				if ( count > MAX_TIMERS ) {
					// Warns at most once per TOO_MANY_WINDOW_MS while more than MAX_TIMERS slots
					// are queued.
					if ( lastWarnTime == 0 || System.currentTimeMillis() - lastWarnTime > TOO_MANY_WINDOW_MS ) {
						AppLog.logWarning( "Too many Timers:" + this.toString() );
						lastWarnTime = System.currentTimeMillis();
					}
				}
			}
		}
		// Lets run recompute its wait, since the new slot may now be the head.
		notify();
	}

	public static void suppressWarnings()
	{
		// Setting the time an hour ahead keeps the check in schedule false until about an hour and
		// five seconds later.
		if (StringUtils.isDiagnosticsEnabled() && INSTANCE != null)
			INSTANCE.lastWarnTime = System.currentTimeMillis() + 1L * 60 * 60 * 1000;
	}

	/**
	 * Scans from cur until a slot's time passes t plus the window; a returned match takes cur's
	 * fire time, queued flag and list place, and cur is unlinked and unqueued, but if the match is
	 * cur itself the list is untouched.
	 */
	private boolean fireExpired(TimerSlot task, TimerSlot prev, TimerSlot cur, long t, int coarseTimeWindowMS)
	{
		boolean foundToRemove = false;
		TimerSlot prevInside = prev;
		while (cur != null) {
			if (cur.isCoarse()) {
				// a matching task takes the place and fire time of cur in the list
				final TimerSlot existingCoarseTimeTask = cur.findCoarseMatch(task);
				if (existingCoarseTimeTask != null) {
					foundToRemove = true;
					final TimerSlot removeTask = cur;
					if (existingCoarseTimeTask != removeTask) {
						existingCoarseTimeTask.setQueued(removeTask.isQueued());
						existingCoarseTimeTask.setFireTime(removeTask.getFireTime());
						if (prevInside != null) {
							prevInside.setNext(existingCoarseTimeTask);
						} else {
							head = existingCoarseTimeTask;
						}
						existingCoarseTimeTask.setNext(removeTask.getNext());
						removeTask.setNext(null);
						removeTask.setQueued(false);
					}
					break;
				}
			}
			if (cur.getFireTime() > (t + coarseTimeWindowMS)) {
				break; //not found so far, and we are done scanning all tasks close to our time - break and return
			}
			prevInside = cur;
			cur = cur.getNext();
		}
		return foundToRemove;
	}

	/**
	 * Does nothing for an unqueued slot or one not found in the list; a removed slot gets fire
	 * time 0.
	 */
	public synchronized void remove(TimerSlot task)
	{
		if (!task.isQueued()) {
			return;
		}

		TimerSlot prev = null;
		TimerSlot cur = head;
		boolean found = false;

		while (cur != null && cur != task) {
			prev = cur;
			cur = cur.getNext();
		}
		found = cur != null;
		if (!found) {
			return;
		}

		if (prev == null) {
			head = task.getNext();
		} else {
			prev.setNext(task.getNext());
		}

		count--;
		task.setFireTime(0);
		task.setNext(null);
		task.setQueued(false);
	}

	private synchronized long computeWaitTime()
	{
		int execCount = 0;
		while (true) {
			TimerSlot task = head;
			if (task == null) {
				// Zero makes run's wait(0) block until a notify.
				return 0;
			}
			long t = System.currentTimeMillis();
			long waitMS = task.getFireTime() - t;
			boolean doWait = false;
			boolean doRemove = false;
			boolean doSpinWait = false;
			// Delays under 6 fire only once due; longer ones fire up to SHORT_WAIT_MS early, so
			// delay 10 with 2 ms left fires now.
			if (task.getDelay() < 6) {
				if (waitMS <= 0) { //fire immediately
					doRemove = true;
				} else {
					doWait = true;
				}
			} else { //delays of 6 and more also fire when the wait is short
				if (waitMS > SHORT_WAIT_MS) {
					doWait = true;
				} else { //fire immediately
					doRemove = true;
				}
			}
			if (doWait) {
				return waitMS;
			} else if (doRemove)
			{
				try {
					task.fire();
				} catch ( SecurityException e ) {
					AppLog.logWarning( e.getMessage() );
				}
				execCount++;
				// Repeating slots are re-queued from t, read before fire ran, so callback time
				// does not push back the next firing.
				remove(task);
				// Every fifth firing in one call waits 1 ms, releasing the monitor so other
				// threads can schedule or remove.
				doSpinWait = execCount % 5 == 0;
				if (task.isRepeating()) {
					schedule(task, t + task.getDelay());
				}
			}
			if ( doSpinWait ) {
				try {
					wait(1);
				}
				catch ( InterruptedException e) {
					// ignored
				}
			}
			// A slot fired early hands back its remaining 1 to 3 ms as the next wait; otherwise
			// the loop checks the new head.
			if (waitMS > 0) {
				return waitMS;
			}
		}
	}

	@Override public synchronized void run()
	{
		try {
			while (running) {
				long t = computeWaitTime();
				try {
					// Releases the monitor while waiting; schedule and stop wake it early.
					wait(t);
				}
				catch ( InterruptedException e) {
					// An interrupt ends the thread without clearing running.
					return;
				}
			}
		}
		catch ( ThreadDeath e) {
			// Each slot still queued is told through onQueueStopped before the error is rethrown.
			running = false;
			TimerSlot task = head;
			while (task != null) {
				task.onQueueStopped();
				task = task.getNext();
			}
			throw e;
		}
	}

	public void dump(LineLogger logger) {
		logger.log("---------- TimerQueue ----------------------");
		logger.log(toString());
	}

	@Override
	public synchronized String toString() {
		StringBuilder b = new StringBuilder(2000);
		int sz = 0;
		b.append("OptimizedTimerQueue (");
		// Counts by walking the list rather than reading count.
		for ( TimerSlot ts = head; ts != null; ts = ts.getNext() ) {
			sz++;
			b.append(ts.toString());
			if (ts.getNext() != null) {
				b.append(",\n");
			}
		}
		b.append(") Count=" + sz);

		try {
			// Walks Swing's timer queue by reflection; on any exception only an info line is
			// logged and the string holds whatever was appended before the failure.
			final Class<?> swingTimerQueueClass = Class.forName("javax.swing.TimerQueue");
			final Method sharedInstance = swingTimerQueueClass.getMethod("sharedInstance");
			sharedInstance.setAccessible( true );
			Object swingTimerQueue =  sharedInstance.invoke( null );
			if (swingTimerQueue != null) {
				b.append("\nTimerQueue (\n");
				final Field firstTimerField = swingTimerQueueClass.getDeclaredField("firstTimer");
				firstTimerField.setAccessible( true );
				final Field nextTimerField = Timer.class.getDeclaredField("nextTimer");
				nextTimerField.setAccessible( true );
				int stsz = 0;
				Timer nextTimer = (Timer) firstTimerField.get(swingTimerQueue);
				while (nextTimer != null) {
					stsz++;
					b.append(nextTimer.toString()).append(" actions=").append(Arrays.asList(nextTimer.getActionListeners()));
					nextTimer = (Timer) nextTimerField.get( nextTimer );
					if (nextTimer != null) {
						b.append(",\n");
					}
				}
				b.append(")\nCount=" + stsz);
			} else {
				b.append("\nTimerQueue:null");
			}
		}
		catch (Exception e) {
			AppLog.logInfo("Unable to access TimerQueue:" + e.getMessage());
		}

		return b.toString();
	}
}
