package obtator.trader.common.url;

import java.util.Map;

import obtator.jclient.login.LoginEnvironment;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

/**
 * The region the login connects to, and the page URLs (by misc-URL key) of its server.
 */
public class RegionUrlResolver {
    private static final RegionUrlResolver INSTANCE = new RegionUrlResolver();

    private final Map<String, String> urls = new NormalizingMap(this);
    /**
     * volatile because getRegion and setRegion take no lock, unlike register and resolve.
     */
    private volatile Region region = Region.DEFAULT;

    public static RegionUrlResolver getInstance() {
        return INSTANCE;
    }

    static String normalize(String text) {
        // Trims only; null stays null.
        return text == null ? null : text.trim();
    }

    public Region getRegion() {
        return region;
    }

    void setRegion(Region region) {
        // Changes only the region; the login connection is set by applyRegion, not here.
        this.region = region;
    }

    /** Selects the region with the code (the "region" start parameter) and connects the login there. */
    public void applyRegion(LoginEnvironment env, String code) {
        // Null, empty or blank codes keep the current region without a warning.
        if (StringUtils.isBlank(code)) {
            return;
        }
        // Searches ALL_REGIONS, not only the MAIN_REGIONS the window offers.
        for (Region candidate : Region.ALL_REGIONS) {
            // Case and surrounding spaces are ignored: " eu " matches a region coded "EU".
            if (candidate.getCode().equalsIgnoreCase(code.trim())) {
                setRegion(candidate);
                env.setConnection(new ConnectionEndpoint(candidate.getHost(), candidate.getPort()));
                return;
            }
        }
        // An unknown code is only logged; region and connection stay as they were.
        AppLog.logWarning("Unknown region: " + code);
    }

    /** Takes the page URLs of a misc URLs reply. */
    synchronized void register(Map<String, String> pages) {
        for (Map.Entry<String, String> page : pages.entrySet()) {
            // Keys already present are replaced; keys absent from the reply stay.
            urls.put(page.getKey(), page.getValue());
        }
    }

    /** The page URL the server gave for the key, or null. */
    public synchronized String resolve(String key) {
        // A null key gives null without touching the map; any other key is trimmed first.
        return key == null ? null : urls.get(normalize(key));
    }
}
