package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A changed update channel shows the restart button and holds the login button until applied.
 */
class PreferredChannelListener implements ActionListener {
    final LoginFrame owner;

    PreferredChannelListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The apply-restart button is updated first, and only then is the login button state
        // recomputed.
        LoginFrame.invokeUpdateApplyRestartButton(owner);
        owner.updateLoginButtonState();
    }
}
