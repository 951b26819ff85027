package obtator.jutils;

import java.awt.Window;

/**
 * Sets a window always on top and checks that the window accepted the change.
 */
public class WindowOnTop {
    private WindowOnTop() {
    }


    /**
     * Make a window always on top.
     * 
     * @param w
     *        the window to change
     * @param visible
     *        whether or not it should stay on top
     * @return true if the window accepted the change, false otherwise
     */
    public static boolean setAlwaysOnTop(final Window w, final boolean visible) {
        // The platform may not honour the request, so the state is read back instead of assumed.
        w.setAlwaysOnTop( visible );

        final boolean isOnTop = w.isAlwaysOnTop();
        if ( isOnTop != visible ) {
            AppLog.logWarning( "window refused to change on top [" + w
              + "]" );
            return false;
        } else {
            // The on top state is recorded only when the window actually took the change.
            OnTopWindowListener.setOnTop( w, visible );
            return true;
        }
    }

}
