package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggle the login fields.
 */
class ToggleFieldsListener implements ActionListener {

    final LoginFrame owner;

    ToggleFieldsListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Delegates to the frame's field toggle.
        LoginFrame.toggleFields(owner);
    }
}
