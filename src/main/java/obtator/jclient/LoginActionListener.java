package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jauthentication.CodecUtils;

/**
 * Log in to the client.
 */
class LoginActionListener implements ActionListener {

    final LoginFrame owner;

    LoginActionListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Both checks are read once, and the branches below use these values.
        final boolean nonInteractive = LoginFrame.isNonInteractive();
        final boolean blank = owner.hasMissingCredentials();
        // Non-interactive mode skips the message, length and button checks, and logs in only when
        // credentials are missing.
        if (nonInteractive) {
            if (!blank) {
                return;
            }
        } else if (blank) {
            owner.onMissingCredentials();
            return;
        } else if (owner.getLoginPanel().getUserNameText().length() 
                        > CodecUtils.bitLimit) {
            owner.onLongUsername();
            return;
        } else if (!owner.getLoginButton().isEnabled()) {
            return;
        }
        // The clock is stopped first; the login makes the window busy.
        LoginFrame.getLoginTimer(owner).stop();
        owner.onLogin();
    }
}
