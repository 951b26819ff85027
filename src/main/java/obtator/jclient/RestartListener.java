package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.autoupdate.AutoUpdateException;

class RestartListener
implements ActionListener {
    final LoginFrame owner;

    RestartListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // The JVM restart uses the frame's preferred channel. A failed update is only logged,
            // and the frame stays open.
            LoginFrame.updaterOf((LoginFrame)this.owner).restartJvm(this.owner.getPreferredChannel());
        }
        catch (AutoUpdateException autoUpdateException) {
            LoginFrame.getLogger().error("Exception occurred", (Throwable)autoUpdateException);
        }
    }
}
