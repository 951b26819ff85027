/*
 * Logs in from the login window first as a locked-out user, then as an expired-password user, each
 * against its own gateway on the same settings folder. For each user it checks that the matching
 * notice dialog appears, that the gateway logged a failed auth, and that pressing the notice's
 * button closes it. notice searches the showing windows, on the event thread, for a
 * PasswordNoticeDialog whose text pane contains the message of the given key.
 */
package obtator.jauthentication;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.ji18n.Messages;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import stubs.gateway.Gateway;

/** A locked-out and an expired-password user log in from the login window and get their notice. */
class PasswordNoticeLoginTest {

    private Gateway gateway;

    @AfterEach
    void stop() throws Exception {
        LoginWindowAuthTest.stop(gateway);
    }

    /** The notice shown, if its text has the message of the key. */
    private static PasswordNoticeDialog notice(String key) {
        // An array lets the event-thread lambda hand back the dialog; it stays null when no window
        // matches.
        PasswordNoticeDialog[] shown = {null};
        try {
            SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof PasswordNoticeDialog && w.isShowing()).map(w -> (PasswordNoticeDialog) w)
                    .filter(d -> SecondFactorTest.find(d.getContentPane(), JTextPane.class).getText().contains(Messages.get(key)))
                    .findFirst().ifPresent(d -> shown[0] = d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return shown[0];
    }

    @Test
    void lockedOutAndExpiredUsersSeeTheirNotice(@TempDir Path settings) throws Exception {
        // Each entry is a user, the status written into the gateway's users file, and the message
        // key, separated by spaces.
        for (String user : new String[] {"locked1 lockout Password_lockout", "expired1 expired Password_expired"}) {
            String[] u = user.split(" ");
            // The first pass has no gateway yet; later passes stop the previous one, and
            // @AfterEach stops the last.
            if (gateway != null) {
                LoginWindowAuthTest.stop(gateway);
            }
            gateway = LoginWindowAuthTest.startGateway(settings, "user " + u[0] + " pw none " + u[1] + "\n");
            SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord(u[0], "pw")).onShown(false));
            await(() -> notice(u[2]) != null, 30000);
            assertTrue(gateway.log().contains("auth failed " + u[0]));
            PasswordNoticeDialog d = notice(u[2]);
            // find returns the first JButton in the pane, searching depth first.
            SwingUtilities.invokeAndWait(() -> SecondFactorTest.find(d.getContentPane(), JButton.class).doClick());
            await(() -> !PasswordNoticeDialog.isNoticeShowing(), 10000);
            assertFalse(d.isShowing());
        }
    }
}
