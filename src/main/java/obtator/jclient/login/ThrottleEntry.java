package obtator.jclient.login;

import obtator.jconnection.ConnectionEndpoint;
import obtator.trader.common.url.Region;

/**
 * The endpoint of a WAN region (a private WAN server), as LoginContext.REGIONS lists them; equal
 * to any endpoint with the same host and port. The setting {@code -DprivateWan.<code>=host:port}
 * (for example {@code -DprivateWan.uswan=localhost:4001}) points a region's fixed address elsewhere.
 */
public class ThrottleEntry extends ConnectionEndpoint {
    public ThrottleEntry(Region region) {
        super(region.getHost(), region.getPort());
        String peer = System.getProperty("privateWan." + region.getCode());
        if (peer != null) {
            // lastIndexOf keeps IPv6 colons in the host: "::1:4001" gives host "::1" and port
            // 4001. A value without a colon makes substring throw, and a non-numeric port makes
            // parseInt throw.
            int colon = peer.lastIndexOf(':');
            setHost(peer.substring(0, colon));
            setPort(Integer.parseInt(peer.substring(colon + 1)));
        }
    }
}
