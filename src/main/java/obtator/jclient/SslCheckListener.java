/*
 * Forwards each action event to the owning frame's onUseSsl, without reading the event.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SslCheckListener
implements ActionListener {
    final LoginFrame owner;

    SslCheckListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.onUseSsl();
    }
}
