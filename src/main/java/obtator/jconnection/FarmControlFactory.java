package obtator.jconnection;

import java.awt.Window;

import obtator.jutils.AppLog;

/**
 * Creates the FarmControl of a login connection.
 */
public final class FarmControlFactory {
    private FarmControlFactory() {
    }

    public static FarmControl create() {
        // Each call returns a new control, and controls share no state.
        return new LauncherFarms();
    }

    /**
     * The launcher opens no data farm connections of its own: there is nothing to pause or drop,
     * the session is its own (not shared, plain unless the server asks for SSL), and no control
     * window is shown until the caller shows one.
     */
    private static final class LauncherFarms implements FarmControl {
        private volatile boolean shown;
        /**
         * Starts active. Only setActive changes it, and only the log lines read it.
         */
        private volatile boolean active = true;

        @Override
        public boolean isSecure() {
            return false;
        }

        @Override
        public boolean isSharedSession() {
            return false;
        }

        @Override
        public boolean hasActiveFarms() {
            return false;
        }

        @Override
        public void pause() {
            // There is nothing to pause; the line only records the call.
            AppLog.logInfo("Farms paused (active=" + active + ")");
        }

        @Override
        public void disconnectAll() {
            AppLog.logInfo("Farms disconnected (active=" + active + ")");
        }

        @Override
        public boolean isShown() {
            return shown;
        }

        @Override
        public void setShown(boolean shown) {
            this.shown = shown;
        }

        @Override
        public Window getWindow() {
            // The launcher's control has no window of its own.
            return null;
        }

        /** Ready as soon as it is created. */
        @Override
        public boolean waitForInit(long timeoutMillis) {
            // Always true, so callers never see a timeout whatever timeoutMillis is.
            return true;
        }

        @Override
        public void onDisconnectNotice(DisconnectNotice notice) {
            AppLog.logInfo("Farm control got " + notice);
        }

        @Override
        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
