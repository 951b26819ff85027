package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Select a region.
 */
class RegionSelectListener implements ActionListener {

    final LoginFrame owner;

    RegionSelectListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent unused) {
        // Delegates region selection to the frame.
        owner.onSelectRegion();
    }
}
