/*
 * Notified with the candidate endpoints and the one chosen among them.
 */
package obtator.jconnection;

import java.util.List;

public interface PeerSelectionListener
{
    public void onPeerSelected(List<ConnectionEndpoint> possibleHosts, ConnectionEndpoint selectedHost);
}
