/*
 * Handles an action by starting login on the owning frame.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Start a connection when the connect button is enabled.
 */
class EnabledActionListener implements ActionListener {
    final LoginFrame owner;

    EnabledActionListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent unused) {
        final boolean nonInteractive = LoginFrame.isNonInteractive();
        // In non-interactive mode login runs even while the login button is disabled; otherwise a
        // disabled button ignores the action.
        if (!nonInteractive 
                && !owner.getLoginButton().isEnabled()) {
            return;
        }

        owner.onLogin();
    }
}
