/*
 * Delivers the current read-only state to each listener of one controller when run; setReadOnly
 * queues it on the Swing event thread.
 */
package obtator.jclient.readonly;

import java.util.HashSet;
import java.util.Iterator;

class ReadOnlyNotifier
    implements Runnable
{

    ReadOnlyNotifier(ReadOnlyLaunchController readOnlyLaunchController)
    {
        this.readOnlyLaunchController = readOnlyLaunchController;
    }

    @Override
    public void run()
    {
        boolean loginIsReadOnly = readOnlyLaunchController.shouldBeReadOnly();
        // Computes the state once and iterates over a copy, so listeners added or removed during
        // callbacks do not disturb this pass.
        Iterator itor = (new HashSet(ReadOnlyLaunchController.getListeners(readOnlyLaunchController))).iterator();
        do
        {
            if(!itor.hasNext())
                break;
            ReadOnlyListener l = (ReadOnlyListener)itor.next();
            l.onReadOnlyChanged(loginIsReadOnly);
        } while(true);
    }

    final ReadOnlyLaunchController readOnlyLaunchController;
}
