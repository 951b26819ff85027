package obtator.jutils;

import java.awt.Window;
import java.util.Comparator;
import java.util.List;

import obtator.jclient.ClientWindow;

/**
 * Orders windows known to the window registry after all others, in registry
 * order; the remaining windows follow the order of the given list. <br>
 *
 */
final class WindowOrderComparator implements Comparator<Window>
{
    /**
     * Registry windows are read once when the comparator is built; windows registered later sort
     * as if unregistered.
     */
    List<? extends ClientWindow> activeWindows;

    final List allWindows;


    WindowOrderComparator( List reftoWindow )
    {
        allWindows = reftoWindow;
        activeWindows = WindowRegistry.INSTANCE.getItems();
    }


    public int compare( Window p_window1, Window p_window2 )
    {
        boolean _windoActive1 = activeWindows.contains( p_window1 );
        // Both windows registered: they keep registry order, for example indexes 2 and 0 give 2
        // and sort the first one later.
        if ( _windoActive1 && activeWindows.contains( p_window2 ) )
        {
            return activeWindows.indexOf( p_window1 )
              - activeWindows.indexOf( p_window2 );
        }
        if ( _windoActive1 )
        {
            return 1;
        }

        if ( activeWindows.contains( p_window2 ) )
        {
            return -1;
        }

        // A window missing from the list has index -1, so it sorts before the windows that are
        // listed.
        return allWindows.indexOf( p_window1 )
          - allWindows.indexOf( p_window2 );
    }

}
