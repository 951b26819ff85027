package obtator.jclient.login;

/**
 * Host name checks of the login.
 */
public final class HostUtils {
    private HostUtils() {}

    /**
     * True for localhost and for IPv4/IPv6 literals, which are reached directly, without hot
     * backup host names.
     */
    public static boolean isDirectHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return "localhost".equalsIgnoreCase(host) || host.indexOf(':') >= 0
                || host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }
}
