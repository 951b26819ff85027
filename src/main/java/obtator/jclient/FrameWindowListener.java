/*
 * Passes window events to the login frame: a close request goes to onWindowClosing and disposal to
 * onWindowClosed. All other events keep the adapter's empty defaults.
 */
package obtator.jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameWindowListener
extends WindowAdapter {
    final LoginFrame loginWindow;

    FrameWindowListener(LoginFrame loginFrame) {
        this.loginWindow = loginFrame;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.loginWindow.onWindowClosing();
    }

    @Override
    public void windowClosed(WindowEvent windowEvent) {
        this.loginWindow.onWindowClosed();
    }
}
