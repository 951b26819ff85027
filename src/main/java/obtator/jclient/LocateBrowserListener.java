/*
 * Forwards every action event to the login frame's onLocateBrowserPath handler without reading the
 * event itself.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocateBrowserListener
implements ActionListener {
    final LoginFrame owner;

    LocateBrowserListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.onLocateBrowserPath();
    }
}
