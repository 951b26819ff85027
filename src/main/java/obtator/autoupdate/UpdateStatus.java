package obtator.autoupdate;

import obtator.autorestart.AutoRestartStore;

/**
 * Update state the login window reads.
 */
public final class UpdateStatus {
    private UpdateStatus() {}

    /**
     * True while this run continues an automatic restart, whose saved descriptor fixes the mode.
     */
    public static boolean isRestartPending() {
        // False until AutoRestartStore.load succeeds; a failed load leaves it false.
        return AutoRestartStore.isRestarting();
    }
}
