package obtator.trader.common.url;

import obtator.jconnection.ConnectionEndpoint;

/**
 * A misc URLs request to one WAN region's endpoint, which tells whether that region can be
 * reached.
 */
public class UrlRequest extends MiscUrlsConnection {
    public UrlRequest(ConnectionEndpoint wanEndpoint) {
        // Not forced, so it refuses to connect in offline mode.
        super(false, wanEndpoint);
    }
}
