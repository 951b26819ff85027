package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * window adapter that notifies the owning panel when its window is closing
 */
class ClosingAdapterAlt extends WindowAdapter
{
    /**
     * The panel that is told when the user asks to close the window.
     */
    final ConnectionPanel owner;

    ClosingAdapterAlt(final ConnectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        // Runs as the user asks to close the window, before it is disposed.
        ConnectionPanel.exitApplication(owner);
    }

}
