package obtator.jtscomponents;

import java.awt.Window;

/**
 * A login window that may be shown inside another window (the login dialog).
 */
public interface WindowProvider {
    /** the window that currently shows this one's content */
    Window getOwnerWindow();

    /**
     * True when this window is the login window that may be shown inside another window.
     */
    boolean isLoginWindow();
}
