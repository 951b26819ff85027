/*
 * Reacts when its window has been closed by passing the owning connection status dialog to
 * ConnectionStatusDialog.closeDialog.
 */
package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosedAdapter extends WindowAdapter
{
    final ConnectionStatusDialog owner;

    ClosedAdapter(final ConnectionStatusDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        ConnectionStatusDialog.closeDialog(owner);
    }

}
