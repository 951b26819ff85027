/*
 * Extends TimerTask with an optional callback that runs each time cancel is called, before the
 * standard cancellation. It also holds a static integer state that other classes read and set.
 */
package jutils.async;

import java.util.Optional;
import java.util.TimerTask;

public  abstract class CallbackTimerTask extends TimerTask
{

    private Optional<Runnable> onCancel = Optional.empty();

    public void setOnCancel( Runnable runnable)
    {
        onCancel = Optional.of( runnable);
    }

    @Override
    public boolean cancel()
    {
        // The callback runs before super.cancel, so an exception it throws propagates and leaves
        // the task uncancelled. It also runs again on every repeated cancel call.
        onCancel.ifPresent( CallbackTimerTask::runSafely);
        return super.cancel();
    }

    private static void runSafely( Runnable runnable) 
    {
        runnable.run();
    }
    private static int state;
    static
    {
        // At class load the state is 0, so probeState returns 26 and setState(44) is skipped.
        if ((probeState() == 0)) 
        {
            setState(44);
        }
    }
    public static void setState(int pState) {
        state = pState;
    }
    public static int getState() {
        return state;
    }
    public static int probeState() {
        int n = 0;

            if (getState() == 0)
                {
                    n = 26;
                }
        return n;
    }
}
