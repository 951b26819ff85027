package obtator.jclient.login;

import obtator.jsetting.IniEntry;
import obtator.jsetting.SettingsStore;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/*---------------------------------------------------------------------*
 |  A wrapper class around host name and port number strings.          |
 |                                                                     |
 |  Peer=<hostname>:<port#>                                            |
 |                                                                     |
 *---------------------------------------------------------------------*/
public class ServerAddress {

    /**
     * Kept as given even when host and port could not be parsed.
     */
    private final String address;
    private final String host;
    private final int port;

    /**
     * Answers address represented by this locator.
     *
     * @return address represented by this locator.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Answers host name represented by this locator.
     *
     * @return host name represented by this locator.
     */
    public String getHost() {
        return host;
    }

    /**
     * Answers port represented by this locator.
     *
     * @return port represented by this locator.
     */
    public int getPort() {
        return port;
    }

    /**
     * Creates locator from the given settings.
     *
     * @param settings settings to be used.
     */
    public ServerAddress(SettingsStore settings) {
        // A missing Communication/Peer entry passes null here, which gives a null address.
        this(new IniEntry(settings, "Communication", "Peer", null).getValue());
    }

    /**
     * Creates locator from the given host name.
     *
     * @param host host name to be represented by created locator.
     * @param port port to be represented by created locator.
     */
    public ServerAddress(String host, int port) {
        // Concatenation is done as is: a null host gives "null:port".
        this.address = host + ":" + port;
        this.host = host;
        this.port = port;
    }

    /**
     * Parses given address and creates locator.
     *
     * @param serverAddress server address read from ini-file.
     * <p/>
     * Note: Host and port keep default values when the address has no ':' separator.
     */
    public ServerAddress(String serverAddress) {
        // Host stays null and port 0 unless a ':' is found and the text after it parses as an int.
        int[] flags = WindowConfig.getFlags();
        String host;
        int port;
        address = serverAddress;
        host = null;
        port = 0;
        // With flags null, the address is used without a null check, so a null address throws
        // here.
        if (flags == null || address != null) {
            int index = address.indexOf(':');
            if (index != -1) {
                try {
                    host = address.substring(0, index);
                    // For "host:4001" the host is "host" and the port is 4001; with "host:" or
                    // "host:x" the parse throws and the port stays 0.
                    port = Integer.parseInt(address.substring(index + 1));
                } catch (Exception e) {
                    // A partial parse can leave host set while port stays 0.
                    AppLog.logError("Error parsing values from jts.ini file:" + address, e);
                }
            }
        }
        this.host = host;
        this.port = port;
    }

    /**
     * Answers if this locator is empty.
     *
     * @return if this locator is empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(address);
    }

    /**
     * Checks whether host or port is missing.
     *
     * @param host    hostname
     * @param portStr port number
     * @return true if the host is empty or the port is zero
     */
    public static boolean isUnset(String host, int portStr) {
        // With flags set, this is true when the host is empty or the port is 0; with no flags it
        // checks only the host.
        int[] flags = WindowConfig.getFlags();
        boolean isRemote = StringUtils.isEmpty(host);
        if (flags != null && !isRemote) {
            isRemote = portStr == 0;
        }
        return isRemote;
    }

    /**
     * With flags null this returns 1 for empty input and 0 otherwise, without parsing.
     */
    public static int parsePort(String portStr, String context) {
        int[] flags = WindowConfig.getFlags();
        int port;

        boolean empty = StringUtils.isEmpty(portStr);
        if (flags == null)
            return empty ? 1 : 0;

        if (empty)
            return 0;

        // Any text that is not an int is logged and treated as port 0 rather than thrown.
        try {
            port = Integer.parseInt(portStr);
        } catch (Exception e) {
            AppLog.logError("Error parsing port values from " + context + ":" + portStr, e);
            port = 0;
        }
        return port;
    }

}
