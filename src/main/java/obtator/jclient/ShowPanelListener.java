/*
 * On each action, asks the owning login frame to update its login button state and then to show
 * all fields, in that order.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show the settings panel.
 */
class ShowPanelListener implements ActionListener {

    final LoginFrame owner;

    ShowPanelListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.updateLoginButtonState();
        owner.onShowAllFields();
    }
}
