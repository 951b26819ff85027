package obtator.jconnection;

import java.awt.Window;

/**
 * The context the program's windows run in: its main window, and whether the texts use the
 * default keys or the white-label ones.
 */
public interface ConnectionContext {
    Window getMainWindow();

    boolean usesDefaultKeys();

    /** True when the context has server-hosted components. */
    static boolean isAvailable() {
        // In the desktop program this is always false, because ConnectionRegistry.getComponents
        // returns null.
        return getComponents() != null;
    }

    /** The server-hosted handler and display; none in the desktop program. */
    static ConnectionComponents getComponents() {
        return ConnectionRegistry.getComponents();
    }
}
