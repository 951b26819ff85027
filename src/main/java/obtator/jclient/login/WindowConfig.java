package obtator.jclient.login;

/**
 * Guard flags of the login context classes; non-null keeps them on their checked path.
 */
final class WindowConfig {
    private static int[] flags = new int[0];

    private WindowConfig() {}

    static int[] getFlags() {
        return flags;
    }
}
