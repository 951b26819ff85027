/*
 * Update refused because other installed launchers are running.
 */
package obtator.autoupdate;

public class InstalledLaunchersRunningException extends AutoUpdateException {
    public InstalledLaunchersRunningException(String message) {
        super(message);
    }
}
