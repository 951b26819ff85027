/*
 * Action listener for a login window that turns on the window's suppress-store-settings flag when
 * it fires; once the flag is on, later events return early and change nothing.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoLoginActionListener implements ActionListener {
    final LoginWindow owner;

    AutoLoginActionListener(final LoginWindow owner) {
        this.owner = owner;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (LoginWindow.isSuppressStoreSettingsOf(owner)) {
            return;
        }
        LoginWindow.setSuppressStoreSettingsOf(owner, true);
    }
}
