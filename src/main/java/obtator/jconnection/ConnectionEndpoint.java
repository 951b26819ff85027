package obtator.jconnection;

import java.net.URI;

import obtator.jsetting.SettingsStore;
import obtator.jclient.login.LoginContext;

/**
 * A server to connect to: its address (a host name, or a URL for hot backup links), port and SSL
 * preference.
 */
public class ConnectionEndpoint {
    /** Guard read by the callers; null keeps them on their normal path. */
    private static int[] flags;

    private String url;
    private int port;
    private Boolean sslRequired;
    /** The user's own SSL choice (the login window's switch), kept apart from what the server requires. */
    private boolean useSsl;

    public ConnectionEndpoint() {
        this("", 0);
    }

    public ConnectionEndpoint(String url, int port) {
        this.url = url;
        this.port = port;
    }

    public static int[] getFlags() {
        return flags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The address as given, used where a URL is built from it. */
    public String getAddress() {
        return url;
    }

    /** The host: the host part of a URL address, otherwise the address itself. */
    public String getHost() {
        if (url != null && url.contains("://")) {
            try {
                String host = new URI(url).getHost();
                if (host != null) {
                    return host;
                }
            } catch (Exception ignore) {
                // not a URL: the address is the host
            }
        }
        return url;
    }

    public void setHost(String host) {
        this.url = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** The local port API clients connect to: [Communication]LocalPort of the settings. */
    public int getLocalPort() {
        return SettingsStore.getCurrent().getInt("Communication", "LocalPort", 0);
    }

    /** host:port, the key of this endpoint in the settings records. */
    public String getId() {
        return getHost() + ":" + port;
    }

    public String getEndPoint() {
        return getId();
    }

    public Boolean getSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(Boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    /** SSL is used once the server said it is required, or when the user asked for it. */
    public boolean isSslEnabled() {
        return useSsl || Boolean.TRUE.equals(sslRequired);
    }

    /** True when this is the endpoint of one of the private WAN servers. */
    public boolean isPrivateWan() {
        return LoginContext.REGIONS.contains(this);
    }

    /** Private WAN lines are dedicated trading lines, so read-only access is not offered there. */
    public boolean allowsReadOnly() {
        return !isPrivateWan();
    }

    public ConnectionEndpoint copy() {
        ConnectionEndpoint copy = new ConnectionEndpoint(url, port);
        copy.sslRequired = sslRequired;
        copy.useSsl = useSsl;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectionEndpoint)) {
            return false;
        }
        ConnectionEndpoint other = (ConnectionEndpoint) obj;
        return port == other.port && (url == null ? other.url == null : url.equalsIgnoreCase(other.url));
    }

    @Override
    public int hashCode() {
        return (url == null ? 0 : url.toLowerCase().hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return getId();
    }
}
