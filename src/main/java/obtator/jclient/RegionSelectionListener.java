/*
 * Every action event from its source is passed on as a call to the owning frame's onSelectRegion;
 * the event is not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Select a region.
 */
class RegionSelectionListener implements ActionListener {

    final LoginFrame owner;

    RegionSelectionListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent unused) {
        owner.onSelectRegion();
    }
}
