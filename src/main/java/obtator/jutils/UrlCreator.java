package obtator.jutils;

import java.util.Arrays;
import java.util.List;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.EndpointComparator;

/**
 * Builds the URLs of a host, with or without its heartbeat sites.
 */
public final class UrlCreator {

    private UrlCreator() {
    }

    /**
     * Chooses how many heartbeat endpoints to build for a host.
     */
    public enum CheckHbSitesToken {
        /**
         * The count only matters in debug mode; DO_NOT_CHECK_HB_SITES always gives the single-host
         * list.
         */
        CHECK_HB_SITES(2),
        DO_NOT_CHECK_HB_SITES(0);

        private final int m_hbSiteQty;

        CheckHbSitesToken(int hbCountOverride) {
            m_hbSiteQty = hbCountOverride;
        }

        public List<ConnectionEndpoint> makeHbList(final String hostname) {
            // Debug mode is read on every call, so switching it changes the next list built.
            boolean debugMode = AppLog.isDebugMode();
            // Port 0 is given here; the host name is passed on unchanged.
            final ConnectionEndpoint endpoint = new ConnectionEndpoint(hostname, 0);
            int size = 1;
            if (debugMode) {
                if (m_hbSiteQty > 0) {
                    // In debug mode a positive count builds the list from the endpoint; CHECK_HB_SITES
                    // asks for 2.
                    return EndpointComparator.createHbList(endpoint, m_hbSiteQty, false);
                }
            }
            // A zero count, or any count outside debug mode, gives a list that holds only the host.
            ConnectionEndpoint[] endpoints = new ConnectionEndpoint[size];
            endpoints[0] = endpoint;
            // Arrays.asList gives a fixed-size list: add or remove on it throws
            // UnsupportedOperationException.
            return Arrays.asList(endpoints);
        }
    }
}
