/*
 * ProxySelector singleton that orders proxies per URI scheme. The order is: a proxy the
 * application set explicitly, then for http and https the system selector's choices, then direct
 * connection as the last fallback. connectFailed records each failing proxy in a per-scheme
 * backoff list. select drops expired backoff records and moves proxies still backing off to the
 * end of the result. Both maps are concurrent, so select and connectFailed can be called from
 * different threads.
 */
package obtator.jutils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProxyManager extends ProxySelector {
    public static final ProxySelector systemSelector;
    private static final ProxyManager INSTANCE;
    /**
     * ConcurrentHashMap rejects null keys and values, so setProxy with a null scheme or proxy
     * throws NullPointerException.
     */
    private final ConcurrentMap<String, Proxy> proxiesByScheme = new ConcurrentHashMap();
    private final ConcurrentMap<String, CopyOnWriteArrayList<ProxyBackoff>> listenersByScheme = new ConcurrentHashMap();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    private ProxyManager() {
        // INSTANCE is assigned only after the static initializer's construction returns, so that
        // first construction passes this check and any later one fails.
        if (INSTANCE != null) {
            throw new AssertionError();
        }
    }

    public void setProxy(String scheme, Proxy proxy) {
        this.proxiesByScheme.put(scheme, proxy);
    }

    public void removeProxy(String scheme) {
        this.proxiesByScheme.remove(scheme);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        String scheme = uri.getScheme();
        // connectFailed gets only the address, so the Proxy is rebuilt. Proxy equality is by type
        // and address, which lets this proxy match entries that select returned.
        Proxy.Type type = schemeToType(scheme);
        Proxy proxy = new Proxy(type, sa);
        recordFailure(this.listenersByScheme, scheme, proxy);
        AppLog.logInfo("PROXY Failed to connect to " + uri + " via " + proxy);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // The explicitly set proxy comes first, and system choices are appended below without
        // duplicates.
        List<Proxy> result = new ArrayList();
        String scheme = uri.getScheme();
        Proxy proxy = (Proxy) this.proxiesByScheme.get(scheme);
        if (proxy != null) {
            result.add(proxy);
        }

        List proxies;
        // Schemes other than http and https skip the system selector, and only their backoff list
        // is consulted.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            proxies = (List) this.listenersByScheme.get(scheme);
        } else {
            proxies = systemSelector.select(uri);
            if (proxies != null) {
                Iterator systemIterator = proxies.iterator();

                while (systemIterator.hasNext()) {
                    Proxy p = (Proxy) systemIterator.next();
                    if (!result.contains(p)) {
                        result.add(p);
                    }
                }
            }

            proxies = (List) this.listenersByScheme.get(scheme);
        }

        if (proxies != null) {
            // Iterates a sorted copy while removing from the live list. The comparator decides the
            // order in which backing-off proxies are moved to the end.
            List sorted = new ArrayList(proxies);
            Collections.sort(sorted, ProxyBackoff.getComparator());
            Iterator backoffIterator = sorted.iterator();

            // drop expired entries and move proxies still backing off to the end
            while (backoffIterator.hasNext()) {
                ProxyBackoff b = (ProxyBackoff) backoffIterator.next();
                if (b.isExpired()) {
                    proxies.remove(b);
                } else if (!b.isDueForRetry() && result.remove(b.getProxy())) {
                    result.add(b.getProxy());
                }
            }
        }

        // Direct is appended last unless the system selector already returned it, so it appears
        // exactly once.
        boolean hasDirect = result.contains(Proxy.NO_PROXY);
        if (!hasDirect) {
            result.add(Proxy.NO_PROXY);
        }

        if (StringUtils.isVerboseLogging()) {
            AppLog.logInfo("PROXY selection for " + uri + ": " + result);
        }

        return result;
    }

    private static void recordFailure(ConcurrentMap<String, CopyOnWriteArrayList<ProxyBackoff>> targetMap, String scheme, Proxy proxy) {
        CopyOnWriteArrayList<ProxyBackoff> newBackoffList = new CopyOnWriteArrayList<>();
        // putIfAbsent returns null when the fresh list was inserted, and otherwise the list
        // already there. Concurrent first failures for a scheme therefore share one list.
        CopyOnWriteArrayList<ProxyBackoff> backoffList = targetMap.putIfAbsent(scheme, newBackoffList);
        if (backoffList == null) {
            backoffList = newBackoffList;
        }

        // a repeated failure replaces the old entry with its next backoff step
        ProxyBackoff backoff = new ProxyBackoff(proxy);
        // CopyOnWriteArrayList iterates a snapshot, so removing the matching entry inside the loop
        // does not disturb the iteration.
        for (ProxyBackoff oldBackoff : backoffList) {
            if (StringUtils.areEqual(oldBackoff.getProxy(), proxy)) {
                backoffList.remove(oldBackoff);
                backoff = oldBackoff.nextBackoff();
                break;
            }
        }

        backoffList.add(backoff);
    }

    private static Proxy.Type schemeToType(String scheme) {
        // For example, "SOCKET" gives SOCKS, while "http", "ftp" and any other scheme give HTTP.
        return "socket".equalsIgnoreCase(scheme) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
    }

    static {
        // The property is set before the default selector is fetched, so that it can take effect.
        System.setProperty("java.net.useSystemProxies", "true");
        systemSelector = ProxySelector.getDefault();
        INSTANCE = new ProxyManager();
    }
}
