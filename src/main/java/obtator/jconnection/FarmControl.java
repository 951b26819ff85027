package obtator.jconnection;

import java.awt.Window;

/**
 * The control that takes over once the login is done: it tracks the data farm connections opened
 * for the session and is told when the session ends.
 */
public interface FarmControl {
    boolean isSecure();

    boolean isSharedSession();

    boolean hasActiveFarms();

    void pause();

    void disconnectAll();

    boolean isShown();

    void setShown(boolean shown);

    /**
     * May be null when the control has no window, as with the launcher's.
     */
    Window getWindow();

    /** Waits until the control is initialised; false when the wait timed out. */
    boolean waitForInit(long timeoutMillis);

    void onDisconnectNotice(DisconnectNotice notice);

    void setActive(boolean active);
}
