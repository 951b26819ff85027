package obtator.jclient;

import static obtator.jclient.LoginWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.welcome.SplashScreen;
import obtator.feature.welcome.WelcomeContext;
import obtator.jauthentication.LoginWindowAuthTest;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import stubs.gateway.Gateway;

/** The login window the splash hid comes back after a refused login and after a Cancel. */
class LoginWindowReturnTest {
    private Gateway gateway;
    private LoginWindow window;

    @BeforeEach
    void start(@TempDir Path settings) throws Exception {
        gateway = LoginWindowAuthTest.startGateway(settings, "user demo1 demo1pass none -\n");
    }

    @AfterEach
    void stop() throws Exception {
        LoginWindowAuthTest.stop(gateway);
    }

    private void logIn(String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            window = new LoginWindow(JtsSettings.getInstance(), new LoginRecord("demo1", password));
            window.onShown(false);
        });
    }

    @Test
    void afterAWrongPasswordAndOkTheRightOneLogsOn() throws Exception {
        logIn("guess");
        assertTrue(await(() -> findDialog() != null && button(findDialog(), "OK") != null));
        edt(() -> button(findDialog(), "OK").doClick());
        assertTrue(await(() -> window.isShowing() && findDialog() == null));
        edt(() -> {
            window.getPasswordField().setText("demo1pass");
            window.getLoginButton().doClick();
        });
        assertTrue(await(() -> window.isRelogin()), gateway.log().toString());
    }

    @Test
    void cancelWhileTheConnectionRetriesBringsTheWindowBack() throws Exception {
        gateway.close();
        logIn("demo1pass");
        // the login thread waits to retry, and takes the Escape then
        assertTrue(await(() -> WelcomeContext.getSplashScreen() != null && WelcomeContext.getSplashScreen().isShowing() && !window.isShowing()
                && texts(WelcomeContext.getSplashScreen()).contains("connection error")));
        edt(() -> {
            SplashScreen splash = WelcomeContext.getSplashScreen();
            for (KeyListener l : splash.getKeyListeners()) {
                l.keyReleased(new KeyEvent(splash, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertTrue(await(() -> window.isShowing() && WelcomeContext.getSplashScreen() == null));
    }
}
