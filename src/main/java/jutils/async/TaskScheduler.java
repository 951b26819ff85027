/*
 * Declares the scheduling operations for CallbackTimerTask: one-shot after a delay or at a date,
 * and repeating with fixed delay or at a fixed rate, starting after a delay or at a date. It also
 * declares cancel and purge.
 */
package jutils.async;

import java.util.Date;

public interface TaskScheduler
{
    public void scheduleAfter(CallbackTimerTask task, long delay);

    public void scheduleRepeating(CallbackTimerTask task, long delay, long period);

    public void scheduleRepeatingAt(CallbackTimerTask task, Date firstTime, long period);

    public void scheduleAtRate(CallbackTimerTask task, long delay, long period);

    public void cancel();

    public int purge();

    public void scheduleAt(CallbackTimerTask task, Date firstTime);

    public void scheduleRateAt(CallbackTimerTask task, Date firstTime, long period);


}
