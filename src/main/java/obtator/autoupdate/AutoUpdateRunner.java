/*
 * Runs the current IAutoUpdateService's update check, retrying while the user picks Try Again in
 * an error dialog, and answers which preferred channel is selected. The static updateLocked flag
 * is set when an InstalledLaunchersRunningException leaves the check, is never cleared here, and
 * is reported by isUpdateLocked().
 */
package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public class AutoUpdateRunner {
    private static final Logger LOGGER = LogManager.getLogger(AutoUpdateRunner.class);

    /** Set when other launchers were running, so this one may not update itself. */
    private static volatile boolean updateLocked;

    private AutoUpdateRunner() {}

    public static boolean isUpdateLocked() {
        return updateLocked;
    }

    public static void runUpdateCheck() throws InstalledLaunchersRunningException {
        // Only Try Again sets this back to true, so a successful check ends the loop.
        boolean repeat = false;
        StringUtils[] guard = PreferredChannel.getGuard();
        // Used only in the log message; no retry limit is applied.
        int retryCount = 0;

        do {
            try {
                AutoUpdateServices.get().checkForUpdate();
                repeat = false;
            } catch (InstalledLaunchersRunningException e) {
                // Set before rethrowing so that callers catching the exception can still see the
                // lock through isUpdateLocked(); volatile makes it visible to other threads.
                updateLocked = true;
                throw e;
            } catch (UpdateFailedException e) {
                LOGGER.catching(e);
                // The dialog is modal, so setVisible(true) blocks until it is closed or Try Again
                // disposes it.
                UpdateErrorDialog dialog = new UpdateErrorDialog();
                dialog.setVisible(true);
                boolean isTryAgain = dialog.isAccepted();
                // With a guard, closing the dialog exits with status 0; Try Again retries as
                // without one.
                if (guard != null && !isTryAgain) {
                    System.exit(0);
                } else if (isTryAgain) {
                    repeat = true;
                    ++retryCount;
                    LOGGER.info("Retrying [retryCount: {}]...", retryCount);
                } else {
                    // Reached only with a null guard and no Try Again.
                    LOGGER.info("Application exit");
                    System.exit(0);
                }
            }
        } while (repeat);

    }

    public static boolean isApplicantChannel() {
        // Each channel test assumes getPreferredChannel() is non-null.
        return AutoUpdateServices.get().getPreferredChannel().equals(PreferredChannel.APPLICANT);
    }

    public static boolean isAlphaChannel() {
        return AutoUpdateServices.get().getPreferredChannel().equals(PreferredChannel.ALPHA);
    }

    public static boolean isBetaChannel() {
        return AutoUpdateServices.get().getPreferredChannel().equals(PreferredChannel.BETA);
    }

    public static boolean isNightlyChannel() {
        return AutoUpdateServices.get().getPreferredChannel().equals(PreferredChannel.NIGHTLY);
    }
}
