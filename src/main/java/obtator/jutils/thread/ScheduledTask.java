package obtator.jutils.thread;

import obtator.jutils.AppLog;

/**
 * A ThreadTask run by the OptimizedTimerQueue: the runnable runs on the event thread after the
 * delay, and again every delay when repeating, until cancelled.
 */
public class ScheduledTask extends ThreadTask {

	private final Runnable runnable;
	private final TimerSlot slot;
	private int priority;
	private volatile boolean paused;

	/** A task already scheduled. */
	public ScheduledTask(Runnable runnable, int delay, boolean repeating, int priority) {
		// Unlike once and repeating, this constructor schedules at once.
		this(runnable, delay, repeating, priority, true);
	}

	private ScheduledTask(Runnable runnable, int delay, boolean repeating, int priority, boolean started) {
		this.runnable = runnable;
		this.priority = priority;
		this.slot = new TimerSlot(e -> runTask(), delay, repeating);
		if (started) {
			slot.start();
		}
	}

	/** A one-shot task, not started yet. */
	public static ScheduledTask once(int delay, Runnable runnable) {
		// Nothing runs until restart is called.
		return new ScheduledTask(runnable, delay, false, NO_ID, false);
	}

	/** A repeating task, not started yet. */
	public static ScheduledTask repeating(int delay, Runnable runnable) {
		return new ScheduledTask(runnable, delay, true, NO_ID, false);
	}

	private void runTask() {
		// A paused task still fires on schedule; the runs are only skipped.
		if (!paused) {
			// A RuntimeException is logged and not rethrown, so one failing run does not reach the
			// event thread.
			try {
				runnable.run();
			} catch (RuntimeException e) {
				AppLog.logThrowable(e);
			}
		}
	}

	/** The task may run anywhere from startTime to endTime ms from now; (0, 0) clears the window. */
	@Override
	public void setRange(int startTime, int endTime) {
		// The new delay takes effect at the next start or restart. For example, (1000, 1500) gives
		// delay 1000 and window 500.
		slot.setDelay(startTime);
		// An end before the start gives a window of 0, so the slot is not coarse.
		slot.setCoarseTimeWindow(Math.max(0, endTime - startTime));
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void setPaused(boolean flag) {
		paused = flag;
	}

	@Override
	public void cancel() {
		slot.expire();
	}

	/** Runs the task now, on the calling thread, and takes it off the queue for good. */
	@Override
	public void execute() {
		// A cancelled or already executed task does nothing here.
		if (!TimerSlot.isExpired(slot)) {
			// Expired before running, so a repeating task is not fired again by the queue.
			slot.expire();
			runTask();
		}
	}

	@Override
	public void stop() {
		slot.expire();
	}

	/** Starts the delay again from now. */
	@Override
	public void restart() {
		slot.start();
	}
}
