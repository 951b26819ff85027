package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseSslListener
implements ActionListener {
    final LoginFrame owner;

    UseSslListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Forwards the button press to the frame's SSL handler.
        this.owner.onUseSsl();
    }
}
