package obtator.jutils;

import obtator.jclient.IToFrontAsGroupWindow;

/**
 * Shows and raises the program's windows as a group: through the WindowRegistry's group host when
 * there is one, else each window on its own.
 */
public final class WindowGroupManager {

    /**
     * One shared instance; the class keeps no state of its own.
     */
    private static final WindowGroupManager INSTANCE = new WindowGroupManager();

    private WindowGroupManager() {
    }

    public static WindowGroupManager getInstance() {
        return INSTANCE;
    }

    public void toFrontInGroup(IToFrontAsGroupWindow window) {
        // The window raises itself only when the registry did not bring it to front.
        if (!WindowRegistry.INSTANCE.bringToFront(window, false)) {
            window.toFrontJts();
        }
    }

    public void setVisibleInGroup(IToFrontAsGroupWindow window, boolean visible) {
        // The window changes first, then the registry is told the new visibility under "visible".
        window.setVisibleJts(visible);
        WindowRegistry.INSTANCE.update(false, "visible", window, visible);
    }

    /** Raises the window on the event dispatch thread. */
    public static void toFront(java.awt.Window window, Runnable toFrontTask) {
        // Runs only the given task on the event thread; the window argument is not used here.
        StringUtils.runOnEdt(toFrontTask);
    }
}
