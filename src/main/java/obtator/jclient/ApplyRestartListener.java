/*
 * Restarts the application through the login frame's updater when this listener fires, passing the
 * channel now selected in the frame. A failed restart is only logged as an error and is not shown
 * to the user.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.autoupdate.AutoUpdateException;

class ApplyRestartListener
implements ActionListener {
    final LoginFrame owner;

    ApplyRestartListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            LoginFrame.updaterOf((LoginFrame)this.owner).restartJvm(this.owner.getSelectedChannel());
        }
        catch (AutoUpdateException autoUpdateException) {
            LoginFrame.getLogger().error("Exception occurred", (Throwable)autoUpdateException);
        }
    }
}
