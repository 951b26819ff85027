package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Log in once the login view is ready.
 */
class LoginIfReadyListener implements ActionListener {

    final LoginFrame owner;

    LoginIfReadyListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent unused) {
        final boolean interactive = LoginFrame.isInteractive();
        // Nothing happens until the view is ready, whatever the mode.
        if (!owner.getLoginView().isReady()) {
            return;
        }
        // Non-interactive mode logs in without checking the button.
        if (!interactive 
                || owner.getLoginButton().isEnabled()) {
            owner.onLogin();
        }
    }
}
