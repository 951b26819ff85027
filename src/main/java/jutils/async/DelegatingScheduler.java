/*
 * Implements TaskScheduler by forwarding every scheduling, purge and cancel call to a wrapped
 * delegate. The delegate is either obtained from the server bridge provider's create, with a name
 * prefix and daemon flag, or supplied directly. A flag records whether cancel was called through
 * this wrapper. The constructors and static cancel helpers also read and set the shared
 * CallbackTimerTask state and the StringUtils marker.
 */
package jutils.async;

import java.util.Date;
import java.util.TimerTask;

import obtator.iserver.ServerBridgeProvider;
import obtator.jutils.StringUtils;

public class DelegatingScheduler implements TaskScheduler
{
    public boolean isCancelled()
    {
        return cancelled;
    }

    private final TaskScheduler delegate;
    private boolean cancelled;

    public DelegatingScheduler(String namePrefix)
    {
        // The state is read before the delegate is created; if the marker is non-null, the state
        // becomes that read value plus one.
        int n = CallbackTimerTask.getState();
        delegate = ServerBridgeProvider.getInstance().create(namePrefix, false);
        if (StringUtils.getMarker() != null) 
        {
            CallbackTimerTask.setState(++n);
        }
    }

    public DelegatingScheduler(String namePrefix, boolean isDaemon)
    {
        // The probe runs before the delegate is created; only a probe result of 0 sets a new
        // StringUtils marker.
        int sw = CallbackTimerTask.probeState();
        delegate = ServerBridgeProvider.getInstance().create(namePrefix, isDaemon);
        if (sw == 0) {
            StringUtils.setMarker(new int[2]);
        }
    }

    public DelegatingScheduler(TaskScheduler pDelegate)
    {
        this.delegate = pDelegate;
    }

    public static void cancelScheduler(DelegatingScheduler scheduler)
    {
        // The null check applies only when the shared state is 0; with a nonzero state the
        // argument is cancelled directly.
        if (CallbackTimerTask.getState() != 0) 
        {
            scheduler.cancel();
        }
        else if (scheduler != null) 
        {
            scheduler.cancel();
        }
    }

    public static void cancelTask(TimerTask task)
    {
        // Same rule as cancelScheduler: the null check is reached only when the shared state is 0.
        if (CallbackTimerTask.getState() != 0) 
        {
            task.cancel();
        }
        else if (task != null) 
        {
            task.cancel();
        }
    }

    @Override
    public void cancel()
    {
        // The delegate is cancelled first, so if it throws, the cancelled flag stays false.
        delegate.cancel();
        cancelled = true;
    }

    @Override
    public void scheduleAfter(CallbackTimerTask task, long delay)
    {
        delegate.scheduleAfter(task, delay);
    }

    @Override
    public void scheduleRepeating(CallbackTimerTask task, long delay, long period)
    {
        delegate.scheduleRepeating(task, delay, period);
    }

    @Override
    public void scheduleAtRate(CallbackTimerTask task, long delay, long period)
    {
        delegate.scheduleAtRate(task, delay, period);
    }

    @Override
    public int purge()
    {
        return delegate.purge();
    }

    @Override
    public void scheduleRateAt(CallbackTimerTask task, Date firstTime, long period)
    {
        delegate.scheduleRateAt(task, firstTime, period);
    }

    @Override
    public void scheduleRepeatingAt(CallbackTimerTask task, Date firstTime, long period)
    {
        delegate.scheduleRepeatingAt(task, firstTime, period);
    }

    @Override
    public void scheduleAt(CallbackTimerTask task, Date firstTime)
    {
        delegate.scheduleAt(task, firstTime);
    }


}
