/*
 * Any action on this listener makes the owning login frame show all its fields by calling
 * showAllFields with true.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllFieldsListener
implements ActionListener {
    final LoginFrame owner;

    ShowAllFieldsListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.showAllFields(true);
    }
}
