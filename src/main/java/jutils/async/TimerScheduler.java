/*
 * Implements TaskScheduler on one java.util.Timer, so all tasks run one after another on its
 * single background thread. The Repeating methods use Timer.schedule, which measures each period
 * from the previous run. The Rate methods use scheduleAtFixedRate, which keeps fixed start times
 * and runs catch-up executions after a delay.
 */
package jutils.async;

import java.util.Date;
import java.util.Timer;

import obtator.jutils.NamedThread;

public class TimerScheduler implements TaskScheduler
{

    private final Timer timer;

    public TimerScheduler(String namePrefix, boolean isDaemon)
    {

        // The thread name is built from the prefix; a daemon timer thread does not keep the JVM
        // alive on its own.
        timer = new Timer(NamedThread.buildThreadName( namePrefix), isDaemon);
    }

    @Override
    public void cancel()
    {
        // After cancel the timer accepts no new tasks, and later scheduling calls throw
        // IllegalStateException.
        timer.cancel();
    }

    @Override
    public int purge()
    {
        // Returns how many cancelled tasks were removed from the timer's queue.
        return timer.purge();
    }

    @Override
    public void scheduleAfter(CallbackTimerTask task, long delay)
    {
        // Timer rejects a negative delay with IllegalArgumentException, and a task that is already
        // scheduled or cancelled with IllegalStateException.
        timer.schedule( task,
                        delay);
    }

    @Override
    public void scheduleRepeating(CallbackTimerTask task, long delay, long period)
    {
        timer.schedule( task,
                        delay,
                        period);
    }

    @Override
    public void scheduleRateAt(CallbackTimerTask task, Date firstTime, long period)
    {
        timer.scheduleAtFixedRate( task,
                                   firstTime,
                                   period);
    }

    @Override
    public void scheduleAtRate(CallbackTimerTask task, long delay, long period)
    {
        // A period of zero or less is rejected by Timer with IllegalArgumentException.
        timer.scheduleAtFixedRate( task,
                                   delay,
                                   period);
    }

    @Override
    public void scheduleRepeatingAt(CallbackTimerTask task, Date firstTime, long period)
    {
        timer.schedule( task,
                        firstTime,
                        period);
    }

    @Override
    public void scheduleAt(CallbackTimerTask task, Date firstTime)
    {
        timer.schedule( task,
                        firstTime);
    }

}
