/*
 * Identifies the installer by matching the install4jType system property against each constant's
 * string value, falling back to UNKNOWN. The query methods group the four install4j constants into
 * standalone, updatable and white-label families. The standalone and updatable tests count the
 * white-label variants only when the PreferredChannel guard is null.
 */
package obtator.autoupdate;

/**
 * Types of possible installers.
 */
public enum InstallerType {
    INSTALL4J_STANDALONE("standalone", true),
    INSTALL4J_UPDATABLE("updatable", true),
    INSTALL4J_STANDALONE_WHITE_LABEL("standalone-white-label", true),
    INSTALL4J_UPDATABLE_WHITE_LABEL("updatable-white-label", true),
    UNKNOWN("unknown", false);

    public static final String INSTALL4J_TYPE_KEY = "install4jType";

    private final String m_value;

    private final boolean m_install4jType;

    InstallerType(String value, boolean install4jType) {
        m_value = value;
        m_install4jType = install4jType;
    }

    public String value() {
        return m_value;
    }

    /**
     * Matching is exact and case-sensitive; a missing property gives null, which equals no value,
     * so the result is UNKNOWN.
     */
    public static InstallerType getInstance() {
        InstallerType installerType = UNKNOWN;
        String v = System.getProperty(INSTALL4J_TYPE_KEY);
        for (InstallerType instance : InstallerType.values()) {
            if (instance.value().equals(v)) {
                installerType = instance;
                break;
            }
        }
        return installerType;
    }

    public boolean isInstall4jStandalone() {
        return PreferredChannel.getGuard() != null
                ? this == INSTALL4J_STANDALONE
                : this == INSTALL4J_STANDALONE || this == INSTALL4J_STANDALONE_WHITE_LABEL;
    }

    public boolean isInstall4jUpdatable() {
        return PreferredChannel.getGuard() != null
                ? this == INSTALL4J_UPDATABLE
                : this == INSTALL4J_UPDATABLE || this == INSTALL4J_UPDATABLE_WHITE_LABEL;
    }

    /**
     * Unlike the two tests above, this does not depend on the guard.
     */
    public boolean isInstall4jWhiteLabeled() {
        return this == INSTALL4J_STANDALONE_WHITE_LABEL || this == INSTALL4J_UPDATABLE_WHITE_LABEL;
    }

    /**
     * False only for UNKNOWN.
     */
    public boolean isInstall4jType() {
        return m_install4jType;
    }
}
