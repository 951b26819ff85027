/*
 * Reads launcher settings from JVM system properties, one getter per key, reading the property on
 * each call so every call sees its current value. It also holds a static argument array that
 * Launcher, LauncherTask, LoginTask and SslPromptHandler read to choose between their paths. The
 * static block fills that array with a one-element array when it starts out null.
 */
package jclient;

import java.util.Optional;

/**
 * Simple properties API to separate current static system property references from launcher.
 */
public class LauncherProperties {
    private static final String PRODUCT_NAME_KEY = "productName";

    private static final String PRIVATE_LABEL_KEY = "privateLabel";
    private static final String INSTALLER_GROUP_ID_KEY = "installer.groupId";

    private static final String INSTALLER_VERSION_KEY = "installerVersion";

    private static final String INSTALL_DIR_KEY = "installDir";

    private static final String JTS_CONFIG_DIR_KEY = "jtsConfigDir";
    private static final String API_PORT_KEY = "apiPort";

    private static final String HIDE_TRY_DEMO_KEY = "hideTryDemo";

    private static final String VM_OPTIONS_PATH_KEY = "vmOptionsPath";

    private static final String RESTART_KEY = "restart";

    private static final String AUTOUPDATE_SERVICE_IMPL_KEY = "obtator.autoupdate.serviceImpl";

    private static final String INTERNAL_JARS_KEY = "internalJars";

    private static final String INTERNAL_JARS_URL_KEY = "internalJarsUrl";

    private static final String THIRD_PARTY_JARS_KEY = "thirdPartyJars";

    private static final String THIRD_PARTY_JARS_URL_KEY = "thirdPartyJarsUrl";

    private static final String MAIN_JAR_NAME_KEY = "mainJarName";

    private static final String MAIN_JAR_DIGEST_KEY = "mainJarDigest";

    private static final String LYNX_GROUP_ID = "lynx";

    private static final String FULL_VERSION_KEY = "fullVersion";
    private static String[] args;

    private LauncherProperties() {}

    public static String getPrivateLabel() {
        return System.getProperty(PRIVATE_LABEL_KEY);
    }

    public static String getProductName() {
        return System.getProperty(PRODUCT_NAME_KEY);
    }

    public static String getInstallerGroupId() {
        return System.getProperty(INSTALLER_GROUP_ID_KEY);
    }

    /**
     * True only when installer.groupId equals lynx exactly; a missing property gives false.
     */
    public static boolean isLynx() {
        return LYNX_GROUP_ID.equals(getInstallerGroupId());
    }

    public static String getInstallerVersion() {
        return System.getProperty(INSTALLER_VERSION_KEY, "unknown");
    }

    public static String getInstallDir() {
        return System.getProperty(INSTALL_DIR_KEY);
    }

    public static String getJtsConfigDir() {
        return System.getProperty(JTS_CONFIG_DIR_KEY);
    }

    /**
     * Integer.parseInt throws NumberFormatException both for a missing property and for text that
     * is not a number, such as 4001x, so either case yields an empty Optional, while 7496 gives
     * Optional.of(7496).
     */
    public static Optional<Integer> getApiPort() {
        Optional<Integer> apiPort = Optional.empty();

        try {
            apiPort = Optional.of(Integer.parseInt(System.getProperty(API_PORT_KEY)));
        } catch (NumberFormatException e) {}

        return apiPort;
    }
    /**
     * Boolean.valueOf accepts true in any letter case, so TRUE gives true, while a missing
     * property or any other text gives false.
     */
    public static boolean isHideTryDemo() {
        return Boolean.valueOf(System.getProperty(HIDE_TRY_DEMO_KEY));
    }

    public static String getVmOptionsPath() {
        return System.getProperty(VM_OPTIONS_PATH_KEY);
    }

    /**
     * An absent property yields the empty string rather than null, so callers can compare it
     * without a null check.
     */
    public static String getRestart() {
        return System.getProperty(RESTART_KEY, "");
    }
    public static String getAutoUpdateServiceImpl() {
        return System.getProperty(AUTOUPDATE_SERVICE_IMPL_KEY);
    }
    public static String getInternalJars() {
        return System.getProperty(INTERNAL_JARS_KEY);
    }
    public static String getInternalJarsUrl() {
        return System.getProperty(INTERNAL_JARS_URL_KEY);
    }
    public static String getThirdPartyJars() {
        return System.getProperty(THIRD_PARTY_JARS_KEY);
    }
    public static String getThirdPartyJarsUrl() {
        return System.getProperty(THIRD_PARTY_JARS_URL_KEY);
    }
    public static String getMainJarName() {
        return System.getProperty(MAIN_JAR_NAME_KEY);
    }
    public static String getMainJarDigest() {
        return System.getProperty(MAIN_JAR_DIGEST_KEY);
    }
    public static String getFullVersion() {
        return System.getProperty(FULL_VERSION_KEY);
    }

    /**
     * Replaces the shared array for every reader; passing null makes Launcher, LauncherTask and
     * SslPromptHandler take their null-args paths.
     */
    public static void setArgs(String[] args) {
        LauncherProperties.args = args;
    }

    public static String[] getArgs() {
        return args;
    }
    static {
        // Runs once at class load, so getArgs returns a non-null one-element array until setArgs
        // is called.
        if (getArgs() == null) {
            setArgs(new String[1]);
        }
    }
}
