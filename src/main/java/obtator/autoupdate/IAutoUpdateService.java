package obtator.autoupdate;

/**
 * The update service of the installer (install4j), or DummyAutoUpdateService when none is named.
 */
public interface IAutoUpdateService {
    /**
     * PreferredChannelModel selects this, and PreferredChannelRenderer shows it in bold italic.
     */
    PreferredChannel getPreferredChannel();

    /**
     * Decides whether NIGHTLY is listed; see PreferredChannel.isEnabled.
     */
    boolean isNightlyChannelEnabled();

    void restartJvm(PreferredChannel preferredChannel) throws AutoUpdateException;

    void restartJvm(PreferredChannel preferredChannel, boolean skipUpdateCheck) throws AutoUpdateException;

    void restartJvm(String obfuscatedLoginName) throws AutoUpdateException;

    void restartJvm(String obfuscatedLoginName, boolean skipUpdateCheck) throws AutoUpdateException;

    /**
     * Throws InstalledLaunchersRunningException when other installed launchers are running, so the
     * update is not performed.
     */
    void checkForUpdate() throws UpdateFailedException, InstalledLaunchersRunningException;

    boolean areInstalledLaunchersRunning();
}
