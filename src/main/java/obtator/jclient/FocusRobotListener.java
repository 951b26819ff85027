/*
 * When the login window gains focus, a Robot presses and releases key code 17, and then the
 * window's relayout is invoked.
 */
package obtator.jclient;

import java.awt.Robot;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusRobotListener
extends WindowAdapter {
    final LoginWindow target;

    FocusRobotListener(LoginWindow loginWindow) {
        this.target = loginWindow;
    }

    @Override
    public void windowGainedFocus(WindowEvent windowEvent) {
        // Any failure to create or drive the Robot is swallowed, so the relayout below still runs.
        try {
            Robot robot = new Robot();
            robot.keyPress(17);
            robot.keyRelease(17);
        }
        catch (Exception exception) {
            // empty catch block
        }
        LoginWindow.invokeRelayout(this.target);
    }
}
