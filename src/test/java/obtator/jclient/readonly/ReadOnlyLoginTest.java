/*
 * Runs real logins from the login window against a gateway stub with two users: sam's login brings
 * up the SMS code dialog, and dee's brings up the account selection dialog. enterReadOnly opens
 * the window, waits for the given dialog to show, and clicks its "Enter read-only" button. Each
 * test then checks the gateway's log lines and that the session token has the TWSRO type.
 */
package obtator.jclient.readonly;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.LoginWindowAuthTest;
import obtator.jauthentication.SelectAccountDialog;
import obtator.jauthentication.SmsCodeDialog;
import obtator.jauthentication.TokenType;
import obtator.feature.welcome.WelcomeContext;
import obtator.jclient.LoginWindow;
import obtator.jconnection.SessionConnectionTest;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.tag.TagKeys;
import stubs.gateway.Gateway;

/** "Enter read-only" in the second-factor dialog of a login from the login window. */
class ReadOnlyLoginTest {

    /**
     * A fresh stub for each test, started on the test's temp settings folder and stopped after it.
     */
    private Gateway gateway;

    @BeforeEach
    void start(@TempDir Path settings) throws Exception {
        // Each line of the user table gives a user name, a password and two further fields.
        gateway = LoginWindowAuthTest.startGateway(settings, "user sam sampw sms -\nuser dee deepw choice -\n");
    }

    @AfterEach
    void stop() throws Exception {
        LoginWindowAuthTest.stop(gateway);
    }

    private static AbstractButton button(Container c, String text) {
        // Searches the component tree depth first and returns the first button whose text matches;
        // null if there is none.
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
                    : k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Logs in from the login window and presses "Enter read-only" in the dialog of the type given once it shows. */
    private static void enterReadOnly(String user, String password, Class<? extends Window> dialog) throws Exception {
        // The window is built and its onShown hook called on the event thread; the login then runs
        // and brings up the dialog.
        SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord(user, password)).onShown(false));
        String label = TagKeys.ENTER_READ_ONLY.getText();
        // A one-element array lets the lambda hand the found button back.
        AbstractButton[] enter = new AbstractButton[1];
        // The condition stores the button while checking, so when the wait ends the array holds
        // the button of the showing dialog; it waits up to 20 s.
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> dialog.isInstance(w) && w.isShowing()
                && (enter[0] = button((Container) w, label)) != null), 20000);
        SwingUtilities.invokeAndWait(enter[0]::doClick);
    }

    @Test
    void enterReadOnlySkipsTheSecondFactor() throws Exception {
        enterReadOnly("sam", "sampw", SmsCodeDialog.class);
        // Both the read-only login and the ordinary auth must have succeeded at the gateway.
        await(() -> gateway.log().contains("read-only ok sam") && gateway.log().contains("auth ok sam"), 20000);
        // The token may be set after the log lines appear, so it is awaited separately.
        await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
        assertEquals(TokenType.TWSRO, AuthenticationHandler.getSessionToken().getType());
    }

    @Test
    void enterReadOnlyFromTheDeviceListLogsOn() throws Exception {
        enterReadOnly("dee", "deepw", SelectAccountDialog.class);
        // no device is asked for after the read-only login: the logon ends
        await(() -> gateway.log().contains("auth ok dee") && SessionConnectionTest.loginWorkEnded() && WelcomeContext.getSplashScreen() == null, 20000);
        assertTrue(gateway.log().contains("read-only ok dee"));
        assertEquals(TokenType.TWSRO, AuthenticationHandler.getSessionToken().getType());
    }
}
