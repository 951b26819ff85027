package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Restart the WAN check for the private WAN server chosen in the combo.
 */
class PrivateWanServerListener implements ActionListener {

    final LoginFrame owner;

    PrivateWanServerListener(LoginFrame owner) {
        this.owner = owner;
    }

    /**
     * Every action event from the combo restarts the check; the event itself is not read.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // The new check also points the endpoint at the chosen server.
        LoginFrame.resetFields(owner);
    }
}
