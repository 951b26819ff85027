package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show or hide the advanced options panel.
 */
class AdvancedToggleAction implements ActionListener {

    /**
     * Final, so this action always toggles the same frame's panel.
     */
    final LoginFrame owner;

    AdvancedToggleAction(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Delegates to the frame's advanced-panel toggle.
        LoginFrame.toggleFields(owner);
    }
}
