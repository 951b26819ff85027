package obtator.jutils.thread;

import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the OptimizedTimerQueue: fires its listener on the event thread after its delay,
 * again every delay when repeating. A coarse slot may fire anywhere in its time window and then
 * carries the coarse slots of the same delay that fall in that window.
 */
public class TimerSlot {

	private static boolean tracing;

	private final ActionListener listener;
	private final boolean repeating;
	private int delay;
	private int coarseTimeWindow;
	private long fireTime;
	private TimerSlot next;
	private boolean queued;
	/**
	 * Volatile because the queue thread, the event thread and callers of expire read it.
	 */
	private volatile boolean expired;
	private final List<TimerSlot> timers = new ArrayList<>();

	public TimerSlot(ActionListener listener, int delay, boolean repeating) {
		this.listener = listener;
		this.delay = delay;
		this.repeating = repeating;
	}

	public static boolean isTracing() {
		return tracing;
	}

	public static void setTracing(boolean trace) {
		tracing = trace;
	}

	public static boolean shouldRing(TimerSlot t) {
		return !t.expired;
	}

	public static ActionListener getListener(TimerSlot t) {
		return t.listener;
	}

	public static List<TimerSlot> getTimers(TimerSlot t) {
		// A copy made under the lock, so callers can iterate while findCoarseMatch adds entries.
		synchronized (t) {
			return new ArrayList<>(t.timers);
		}
	}

	public static boolean isExpired(TimerSlot t) {
		return t.expired;
	}

	/** Called after the listener ran: a one-shot slot is done. */
	void fired() {
		// A repeating slot never expires here; only expire or a stopped queue ends it.
		if (!repeating) {
			expired = true;
		}
	}

	/** Called on the queue thread when the fire time is reached. */
	void fire() {
		// The listener runs later on the event thread; the ringer checks shouldRing again there,
		// so an expire in between can still stop it.
		if (!expired) {
			EventQueue.invokeLater(new TimerRinger(this));
		}
	}

	void onQueueStopped() {
		expired = true;
	}

	/** Takes the slot off the queue for good. */
	public void expire() {
		// The flag is set before removal, so a fire racing with this call does nothing.
		expired = true;
		OptimizedTimerQueue queue = OptimizedTimerQueue.getInstance();
		if (queue != null) {
			queue.remove(this);
		}
	}

	/** Sets the slot going again from now. */
	public void start() {
		expired = false;
		OptimizedTimerQueue queue = OptimizedTimerQueue.getInstance();
		if (queue != null) {
			// The old entry is removed first, so the slot is never queued twice. The new fire time
			// is now + delay.
			queue.remove(this);
			queue.schedule(this, System.currentTimeMillis() + delay);
		}
	}

	/** The slot that carries the task from now on when both may fire together, else null. */
	synchronized TimerSlot findCoarseMatch(TimerSlot task) {
		// A slot always matches itself and records nothing.
		if (task == this) {
			return this;
		}
		// Only coarse slots with the same delay and the same repeat mode are joined.
		if (task.isCoarse() && task.delay == delay && task.repeating == repeating) {
			// No check for duplicates: matching the same task twice lists it twice.
			timers.add(task);
			return this;
		}
		return null;
	}

	public boolean isCoarse() {
		return coarseTimeWindow > 0;
	}

	public int getCoarseTimeWindow() {
		return coarseTimeWindow;
	}

	void setCoarseTimeWindow(int window) {
		coarseTimeWindow = window;
	}

	public int getDelay() {
		return delay;
	}

	void setDelay(int delay) {
		this.delay = delay;
	}

	public boolean isRepeating() {
		// False once expired, even for a slot made repeating.
		return repeating && !expired;
	}

	long getFireTime() {
		return fireTime;
	}

	void setFireTime(long fireTime) {
		this.fireTime = fireTime;
	}

	TimerSlot getNext() {
		return next;
	}

	void setNext(TimerSlot next) {
		this.next = next;
	}

	boolean isQueued() {
		return queued;
	}

	void setQueued(boolean queued) {
		this.queued = queued;
	}

	@Override
	public String toString() {
		return "TimerSlot[delay=" + delay + (repeating ? ",repeating" : "") + (expired ? ",expired" : "") + ",listener=" + listener + "]";
	}
}
