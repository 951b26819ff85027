package obtator.jutils;

import java.awt.Window;

/**
 * Window helpers.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /** Sets always-on-top where the platform allows it; a refusal is logged. */
    public static void setAlwaysOnTop(Window window, boolean onTop) {
        // Only SecurityException is caught; any other exception from the toolkit reaches the
        // caller.
        try {
            window.setAlwaysOnTop(onTop);
        } catch (SecurityException e) {
            AppLog.logWarning("always-on-top refused: " + e.getMessage());
        }
    }
}
