package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply the private WAN server selection and restart the WAN check.
 */
class ComboSelectionListener implements ActionListener {

    final LoginFrame owner;

    ComboSelectionListener(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The endpoint follows the selected server.
        owner.onPrivateWanSelection();
        // Each selection starts a new WAN check.
        LoginFrame.resetFields(owner);
    }
}
