package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2
implements ActionListener {
    final LoginFrame owner;

    CancelListener2(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Forwards the button press to the frame's cancel handler.
        this.owner.onCancel();
    }
}
