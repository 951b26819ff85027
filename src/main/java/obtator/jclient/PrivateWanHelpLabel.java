package obtator.jclient;

import javax.swing.JLabel;

/**
 * The label beside the private WAN server combo that shows the state of the WAN check; hidden
 * until a check runs.
 */
class PrivateWanHelpLabel extends JLabel {
    final LoginFrame owner;

    PrivateWanHelpLabel(LoginFrame owner) {
        this.owner = owner;
        // Hidden at construction, so it appears only once a check shows it.
        setVisible(false);
    }
}
