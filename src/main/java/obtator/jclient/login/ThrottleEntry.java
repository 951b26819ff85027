package obtator.jclient.login;

import obtator.jconnection.ConnectionEndpoint;
import obtator.trader.common.url.Region;

/**
 * The endpoint of a WAN region (a private WAN server), as LoginContext.REGIONS lists them; equal
 * to any endpoint with the same host and port.
 */
public class ThrottleEntry extends ConnectionEndpoint {
    public ThrottleEntry(Region region) {
        super(region.getHost(), region.getPort());
    }
}
