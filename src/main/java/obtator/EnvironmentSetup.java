/*
 * Checks the launch environment for an entry point and, when the installer type is unknown or the
 * AppInfo state is already nonzero, writes the install4jType system property and logs the
 * resulting InstallerType. The state read first picks the branch. At the end, the state is
 * advanced and stored back whenever StringUtils has a context.
 */
package obtator;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.AutoUpdateServices;
import obtator.autoupdate.InstallerType;
import obtator.jutils.StringUtils;

/**
 * verifies the configuration of the JVM.
 *
 */
public class EnvironmentSetup
{
    private static final Logger LOG = LogManager.getLogger(EnvironmentSetup.class);

    private EnvironmentSetup()
    {
    }

    /**
     * Verifies environment and sets the installer type if it is not known yet.
     * @param ep Entry point
     */
    public static void verify(EnvironmentVerifier$EntryPoint ep)
    {
        int state = AppInfo.getState();
        Objects.requireNonNull(ep, "ep is null");
        LOG.info("Verifying environment [entryPoint={}]...", ep);
        boolean notInstall4j = InstallerType.UNKNOWN.equals(InstallerType.getInstance());
        // Taken when the type is unknown or the state is nonzero; otherwise the property is left
        // as it is.
        if (state != 0 || notInstall4j) {
            boolean updatable = notInstall4j;
            if (state == 0) {
                updatable = AutoUpdateServices.isInstall4jService();
                if (updatable) {
                    LOG.warn("Running in install4j mode: invalid property value ({}={}).", "install4jType", System.getProperty("install4jType"));
                }

                // The service check here only decides the warning, because updatable is then
                // overwritten by whether the entry point is TWS_UPDATABLE.
                updatable = (EnvironmentVerifier$EntryPoint.TWS_UPDATABLE.equals(ep));
            }

            if (updatable) {
                System.setProperty("install4jType", InstallerType.INSTALL4J_UPDATABLE.value());
                // With a nonzero state the updatable value is replaced at once by standalone, so
                // only state 0 with TWS_UPDATABLE ends as updatable.
                if (state != 0) {
                    System.setProperty("install4jType", InstallerType.INSTALL4J_STANDALONE.value());
                }
            } else {
                System.setProperty("install4jType", InstallerType.INSTALL4J_STANDALONE.value());
            }

            LOG.info("Installer type set to: {}.", InstallerType.getInstance());
        }
        // A non-null context raises the state by one, so a later verify in the same run goes into
        // the property branch.
        if (StringUtils.getContext() != null) {
            state++;
            AppInfo.setState(state);
        }
    }
}
