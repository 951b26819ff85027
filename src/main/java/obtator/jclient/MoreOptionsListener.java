/*
 * Each action event, whatever its source, is forwarded to the owning frame's onShowAllFields.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show all the fields.
 */
class MoreOptionsListener implements ActionListener {

    final LoginFrame owner;

    MoreOptionsListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.onShowAllFields();
    }
}
