package obtator.jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener
extends WindowAdapter {
    final LoginFrame loginWindow;

    WindowCloseListener(LoginFrame loginFrame) {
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
