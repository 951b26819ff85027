package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the private WAN check box: ticking it starts the WAN check, clearing it ends the check.
 */
class PrivateWanCheckListener implements ActionListener {

    final LoginFrame owner;

    PrivateWanCheckListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The check box state is read before anything changes, and drives both the button and the
        // frame.
        final boolean enabled = 
            LoginFrame.getWanCheckbox(this.owner).isSelected();
        final boolean interactive = LoginFrame.isInteractive();
        // The login button and region combo follow the box in every mode, before the branches
        // below.
        this.owner.getLoginButton().setEnabled(enabled);
        LoginFrame.getRegionCombo(owner).setEnabled(enabled);
        if (interactive) {
            if (enabled) {
                // In interactive mode selecting the box starts a new WAN check, which updates the
                // button itself.
                LoginFrame.resetFields(owner);
                // Returning here skips the closing updateLoginButtonState call.
                return;
            }
            if (LoginFrame.getWanLabel(owner).isVisible()) {
                LoginFrame.getWanLabel(owner).setVisible(false);
            }
            // Cleanup and clearing happen only when a checker exists, so clearing the box twice is
            // harmless.
            if (LoginFrame.getWanLoginChecker(owner) != null) {
                // The checker is cleaned up before the reference is cleared, so cleanup is not
                // skipped.
                WanLoginChecker.detachListeners(LoginFrame.getWanLoginChecker(owner));
                LoginFrame.setWanLoginChecker(owner, null);
            }
            // Without private WAN the endpoint goes back to the region's.
            LoginFrame.resetWanState(owner);
        } else if (enabled) {
            // In non-interactive mode only selecting the box hides the panel; clearing it leaves
            // the panel as it is.
            LoginFrame.getWanLabel(owner).setVisible(false);
        }
        // Runs after the setEnabled above, so its result on the login button is the one that
        // stays.
        owner.updateLoginButtonState();
    }
}
