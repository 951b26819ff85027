package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the save check box state to the login frame.
 */
class SavedLoginToggleListener implements ActionListener {

    final LoginFrame owner;

    SavedLoginToggleListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The check box state is read before anything changes, and drives both the button and the
        // frame.
        final boolean enabled = 
            LoginFrame.getSaveCheck(this.owner).isSelected();
        final boolean interactive = LoginFrame.isInteractive();
        LoginFrame.getLoginButton(this.owner).setEnabled(enabled);
        owner.setSaveEnabled(enabled);
        if (interactive) {
            if (enabled) {
                // In interactive mode selecting the box resets fields and returns before the
                // button-state update.
                LoginFrame.resetFields(owner);
                return;
            }
            if (LoginFrame.getSettingsPanel(owner).isVisible()) {
                LoginFrame.getSettingsPanel(owner).setVisible(false);
            }
            if (LoginFrame.getWanLoginChecker(owner) != null) {
                // The checker is cleaned up before the reference is cleared, so cleanup is not
                // skipped.
                WanLoginChecker.cleanUpFor(LoginFrame.getWanLoginChecker(owner));
                LoginFrame.setWanLoginChecker(owner, null);
            }
        } else if (enabled) {
            // In non-interactive mode only selecting the box hides the panel; clearing it leaves
            // the panel as it is.
            LoginFrame.getSettingsPanel(owner).setVisible(false);
        }
        owner.updateLoginButtonState();
    }
}
