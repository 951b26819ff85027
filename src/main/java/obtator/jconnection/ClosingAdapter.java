package obtator.jconnection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * window adapter that notifies the owning dialog when its window is closing
 */
class ClosingAdapter extends WindowAdapter
{
    /**
     * The dialog that is told when the user asks to close the window.
     */
    final ConnectionDialog owner;

    ClosingAdapter(final ConnectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Runs as the user asks to close the window, before it is disposed.
        ConnectionDialog.cancelLogin(owner);
    }

}
