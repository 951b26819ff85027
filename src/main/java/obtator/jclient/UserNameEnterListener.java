package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Log in on Enter once the fields allow it.
 */
class UserNameEnterListener implements ActionListener {

    final LoginFrame owner;

    UserNameEnterListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent unused) {
        final boolean interactive = LoginFrame.isInteractive();
        // Nothing happens until the user name and password allow a login, whatever the mode.
        if (owner.isLoginBlocked()) {
            return;
        }
        // Non-interactive mode logs in without checking the button.
        if (!interactive 
                || owner.getLoginButton().isEnabled()) {
            owner.onLogin();
        }
    }
}
