/*
 * Runs when a TimerSlot comes due and, unless the slot says it should not ring, calls the slot's
 * listener. It then calls the listeners of the slot's linked timers that are not expired, marking
 * each as fired. Listener exceptions are logged and swallowed, so one failing listener does not
 * stop the rest.
 */
package obtator.jutils.thread;

import java.awt.event.ActionListener;
import java.util.List;

import obtator.jutils.AppLog;

class TimerRinger implements Runnable {

    final TimerSlot timer;

    TimerRinger(TimerSlot timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        String[] table = ThreadTask.getStringTable();
        // With a null string table this tracing flag alone decides whether the slot fires, and no
        // listener is called.
        boolean ring = TimerSlot.isTracing();
        if (table != null) {
            if (ring) {
                AppLog.logInfo("Timer ringing: " + timer);
            }
            ring = TimerSlot.shouldRing(timer);
        }
        if (!ring) {
            return;
        }
        ActionListener listener = TimerSlot.getListener(timer);
        if (table != null) {
            if (listener != null) {
                try {
                    // Listeners receive a null ActionEvent.
                    listener.actionPerformed(null);
                } catch (Exception ex) {
                    AppLog.logThrowable(ex);
                }
            }
            notifyTimers();
        }
        // The slot is marked fired only after its own and its linked listeners have run.
        timer.fired();
    }

    private void notifyTimers() {
        String[] table = ThreadTask.getStringTable();
        // The indexed loop re-reads size on each pass; null and expired slots are skipped without
        // being marked fired.
        List<TimerSlot> timers = TimerSlot.getTimers(timer);
        if (timers == null || table == null) {
            return;
        }
        for (int i = 0; i < timers.size(); i++) {
            TimerSlot t = timers.get(i);
            if (t == null)
                continue;
            if (TimerSlot.isExpired(t))
                continue;
            ActionListener listener = TimerSlot.getListener(t);
            if (listener != null) {
                try {
                    listener.actionPerformed(null);
                } catch (Exception ex) {
                    AppLog.logThrowable(ex);
                }
            }
            t.fired();
        }
    }
}
