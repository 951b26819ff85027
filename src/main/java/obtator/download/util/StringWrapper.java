package obtator.download.util;

/**
 * Guard of LatestDataFile; null keeps the normal scan of the jars directory.
 */
final class StringWrapper {
    /**
     * Not assigned anywhere in this class.
     */
    private static String token;

    private StringWrapper() {}

    static String getToken() {
        return token;
    }
}
