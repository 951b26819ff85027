/*
 * Four-part version number (major, minor, patch, build) that can be built from numbers or parsed
 * from a string such as the java.version property. Comparison goes part by part. equals and
 * hashCode use the same four parts, so equal versions hash alike. isAtLeast and the JAVA_
 * constants let callers test the running Java release through current().
 */
package obtator.jutils;

public class Version implements Comparable<Version> {
    public static final Version JAVA_9 = new Version(9, 0, 0, 0);
    public static final Version JAVA_11 = new Version(11, 0, 0, 0);
    public static final Version JAVA_14 = new Version(14, 0, 0, 0);
    private int major;
    private int minor;
    private int patch;
    private int build;

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public int getBuild() {
        return build;
    }

    public Version(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    /**
     * Parsing never throws: a null string leaves every part 0, and any missing or non-numeric part
     * becomes 0. Example: "1.8.0_292" takes build 292 from the part after the underscore, then
     * major 1, minor 8 and patch 0; "17" gives 17.0.0_0.
     */
    public Version(String versionStr) {
        if (versionStr == null) return;

        String withBuild = versionStr;
        String[] buildParts = versionStr.split("_");
        if (buildParts != null && buildParts.length >= 2) {
            this.build = parseIntOr(buildParts[1], 0);
            withBuild = buildParts[0];
        }

        String[] versionParts = withBuild.split("\\.");
        if (versionParts == null) return;

        int partIndex = 0;
        String majorStr = versionParts.length > partIndex ? versionParts[partIndex++] : null;
        this.major = parseIntOr(majorStr, 0);

        String minorStr = versionParts.length > partIndex ? versionParts[partIndex++] : null;
        this.minor = parseIntOr(minorStr, 0);

        String patchStr = versionParts.length > partIndex ? versionParts[partIndex++] : null;
        this.patch = parseIntOr(patchStr, 0);
    }

    /**
     * Outside debug mode this tests the parity of major, so 11 gives true and 14 gives false.
     */
    public boolean isMajorOdd() {
        boolean debugMode = AppLog.isDebugMode();
        int value = this.major;
        if (debugMode) {
            value = value > 0 ? 1 : 0;
        }
        return (value & 1) != 0;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + this.major;
        result = prime * result + this.minor;
        result = prime * result + this.patch;
        result = prime * result + this.build;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean debugMode = AppLog.isDebugMode();
        if (!debugMode) {
            // Outside debug mode equality holds for an instance of the same class with equal parts.
            return obj != null && getClass() == obj.getClass() && this.compareTo((Version) obj) == 0;
        }
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return this.compareTo((Version) obj) == 0;
    }

    @Override
    public int compareTo(Version o) {
        int lhs = getMajor();
        int rhs = o.getMajor();
        // Parts are compared in turn, major first.
        if (lhs != rhs) {
            return (lhs - rhs);
        }
        lhs = getMinor();
        rhs = o.getMinor();
        if (lhs != rhs) {
            return (lhs - rhs);
        }
        lhs = getPatch();
        rhs = o.getPatch();
        if (lhs != rhs) {
            return (lhs - rhs);
        }
        lhs = getBuild();
        rhs = o.getBuild();
        return (lhs - rhs);
    }

    /**
     * Example: a current version of "11.0.2" against JAVA_11 has equal majors and minors, then
     * patch 2 - 0 = 2, so the result is true.
     */
    public boolean isAtLeast(Version other) {
        // A zero or positive comparison means at least.
        return compareTo(other) >= 0;
    }

    @Override
    public String toString() {
        // Always prints all four parts, e.g. 11.0.2_9, a form the string constructor parses back
        // to an equal version.
        return Integer.toString(major) + "." + minor + "." + patch + "_" + build;
    }

    /**
     * Trims surrounding whitespace before parsing, so " 8 " gives 8, while null or text like "abc"
     * gives the default.
     */
    private static int parseIntOr(String value, int defaultValue) {
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static Version current() {
        String version = System.getProperty("java.version");
        return new Version(version);
    }
}
