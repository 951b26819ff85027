/*
 * Forwards the cancel button's action to the login frame's onCancel. The event's details are not
 * used.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener
implements ActionListener {
    final LoginFrame owner;

    CancelButtonListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.onCancel();
    }
}
