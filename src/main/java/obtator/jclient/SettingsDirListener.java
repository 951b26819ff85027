/*
 * Forwards each action event to the owning frame's onDirSelected, without reading the event.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsDirListener
implements ActionListener {
    final LoginFrame owner;

    SettingsDirListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.onDirSelected();
    }
}
