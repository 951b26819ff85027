/*
 * Implements IAutoUpdateService without updating anything, driven by system properties: qa.channel
 * picks the preferred channel and qa.simulateUpdateError makes checkForUpdate fail. Each
 * restartJvm variant logs its arguments and ends the process with System.exit(0) instead of
 * restarting, and both status queries answer false.
 */
package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public class DummyAutoUpdateService implements IAutoUpdateService {
    private static final Logger logger = LogManager.getLogger(DummyAutoUpdateService.class);
    private static final String CHANNEL_PROPERTY = "qa.channel";
    private static final String SIMULATE_UPDATE_ERROR_PROPERTY = "qa.simulateUpdateError";

    @Override
    public PreferredChannel getPreferredChannel() {
        // Returned when qa.channel is absent or names no constant.
        PreferredChannel defaultChannel = PreferredChannel.NIGHTLY;
        StringUtils[] guard = PreferredChannel.getGuard();
        PreferredChannel preferredChannel = defaultChannel;
        String value = System.getProperty(CHANNEL_PROPERTY);
        StringUtils[] currentGuard = guard;

        if (value != null) {
            try {
                String channelName = value;
                // With a null guard the name is upper-cased, so "beta" resolves to BETA. With a
                // guard it must match the constant name exactly, so "beta" logs an error and falls
                // back to NIGHTLY.
                if (currentGuard == null) {
                    channelName = value.toUpperCase();
                }

                preferredChannel = PreferredChannel.valueOf(channelName);
            } catch (IllegalArgumentException e) {
                logger.error("Invalid preferred channel '{}' specified in the '{}' system property." +
                        " Using the default one ('{}').", value, CHANNEL_PROPERTY, defaultChannel.name().toLowerCase());
            }
        }

        PreferredChannel result = preferredChannel;
        if (currentGuard == null) {
            result = result != null ? preferredChannel : defaultChannel;
        }

        return result;
    }

    @Override
    public boolean isNightlyChannelEnabled() {
        return false;
    }

    @Override
    public void restartJvm(PreferredChannel preferredChannel) {
        // Delegates with skipUpdateCheck false; the login-name overload does the same.
        this.restartJvm(preferredChannel, false);
    }

    @Override
    public void restartJvm(PreferredChannel preferredChannel, boolean skipUpdateCheck) {
        logger.debug("Restarting JVM [channel={},skipUpdateCheck={}]...",
                preferredChannel, skipUpdateCheck);
        // Exits with status 0 without starting a new JVM, so no code after this call runs.
        System.exit(0);
    }

    @Override
    public void restartJvm(String obfuscatedLoginName) {
        this.restartJvm(obfuscatedLoginName, false);
    }

    @Override
    public void restartJvm(String obfuscatedLoginName, boolean skipUpdateCheck) {
        logger.debug("Restarting JVM [obfuscatedLoginName={},skipUpdateCheck={}]...",
                obfuscatedLoginName, skipUpdateCheck);
        System.exit(0);
    }

    @Override
    public void checkForUpdate() throws UpdateFailedException {
        logger.debug("Checking for an update...");
        // Boolean.getBoolean is true only when the property equals "true", ignoring case, so an
        // absent property or any other value lets the check pass.
        if (Boolean.getBoolean(SIMULATE_UPDATE_ERROR_PROPERTY)) {
            throw new UpdateFailedException("Update failed (simulated)");
        }
    }

    @Override
    public boolean areInstalledLaunchersRunning() {
        return false;
    }
}
