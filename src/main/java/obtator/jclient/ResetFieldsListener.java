package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset the login fields.
 */
class ResetFieldsListener implements ActionListener {

    final LoginFrame owner;

    ResetFieldsListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Delegates entirely to the frame's reset routine.
        LoginFrame.resetFields(owner);
    }
}
