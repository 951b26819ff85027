/*
 * Forwards each action event to the login frame's onNoInternet handler; the event's contents are
 * not read.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoInternetListener
implements ActionListener {
    final LoginFrame owner;

    NoInternetListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.onNoInternet();
    }
}
