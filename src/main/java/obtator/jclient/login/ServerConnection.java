/*
 * ConnectionEndpoint built from a Region's host and port. It keeps the Region so that toString
 * shows the Region's text.
 */
package obtator.jclient.login;

import obtator.jconnection.ConnectionEndpoint;
import obtator.trader.common.url.Region;

public class ServerConnection extends ConnectionEndpoint {
    private final Region url;
    public ServerConnection(Region url) {
        super(url.getHost(),url.getPort());
        this.url = url;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
