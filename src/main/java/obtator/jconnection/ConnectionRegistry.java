package obtator.jconnection;

import java.awt.Frame;
import java.awt.Window;

import obtator.autoupdate.InstallerType;

/**
 * The program's current connection context and connection: the login window is the main window
 * and the last session created is the connection.
 */
public final class ConnectionRegistry {
    private static final ConnectionContext DESKTOP = new ConnectionContext() {
        @Override
        public Window getMainWindow() {
            // The first displayable frame counts as the main window. The result is null when there
            // is none, for example after every frame has been disposed.
            for (Frame frame : Frame.getFrames()) {
                if (frame.isDisplayable()) {
                    return frame;
                }
            }
            return null;
        }

        @Override
        public boolean usesDefaultKeys() {
            // White-labelled installs use their own text keys.
            return !InstallerType.getInstance().isInstall4jWhiteLabeled();
        }
    };

    /**
     * This is volatile because the SessionConnection constructor writes it and any thread may read
     * it.
     */
    private static volatile ConnectionStatus connection;

    private ConnectionRegistry() {
    }

    public static ConnectionContext current() {
        return DESKTOP;
    }

    /** The current session, or null before the first connect. */
    public static ConnectionStatus getCurrent() {
        return connection;
    }

    static void register(ConnectionStatus status) {
        connection = status;
    }

    static ConnectionComponents getComponents() {
        // The desktop program has no server-hosted components.
        return null;
    }
}
