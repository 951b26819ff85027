package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply the owner's palette.
 */
class CancelListener implements ActionListener {

    final LoginFrame owner;

    CancelListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Despite its name this listener only reapplies the palette.
        owner.applyPalette();
    }
}
