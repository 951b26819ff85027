package obtator.jutils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's proxy selector: the proxy set for a protocol (http, https, socks), else the
 * selector that was the default when this one was made (the system proxies).
 */
public final class CustomProxySelector extends ProxySelector {

    public static final CustomProxySelector instance = new CustomProxySelector();

    private final ProxySelector fallback = ProxySelector.getDefault();
    private final Map<String, Proxy> proxies = new ConcurrentHashMap<>();

    private CustomProxySelector() {
    }

    public static CustomProxySelector getInstance() {
        return instance;
    }

    public void setProxy(String protocol, Proxy proxy) {
        proxies.put(protocol.toLowerCase(), proxy);
    }

    public void clearProxy(String protocol) {
        proxies.remove(protocol.toLowerCase());
    }

    @Override
    public List<Proxy> select(URI uri) {
        Proxy proxy = uri.getScheme() == null ? null : proxies.get(uri.getScheme().toLowerCase());
        if (proxy != null) {
            return Collections.singletonList(proxy);
        }
        return fallback != null && fallback != this ? fallback.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        AppLog.logInfo("PROXY connection to " + address + " for " + uri + " failed: " + e.getMessage());
        if (fallback != null && fallback != this) {
            fallback.connectFailed(uri, address, e);
        }
    }
}
