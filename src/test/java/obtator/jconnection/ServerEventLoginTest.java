package obtator.jconnection;

import static obtator.jconnection.ConnectionDialogsTest.click;
import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.LoginWindowAuthTest;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;
import stubs.gateway.Gateway;

/** A server event right after the password passed: its dialog outlives the splash the logon closes. */
class ServerEventLoginTest {
    /**
     * Not static, so each test gets its own folder.
     */
    @TempDir
    Path settings;
    private Gateway gateway;

    @AfterEach
    void stop() throws Exception {
        LoginWindowAuthTest.stop(gateway);
    }

    /**
     * Logs the user in through the login window until the event's dialog shows; the logon, which
     * closes the splash, started before the event came and has ended then.
     */
    private void logIn(String user, String event) throws Exception {
        startLogin(user, event);
        // Both must hold: a dialog shows, and the logon that closes the splash has ended, so the
        // dialog is known to outlive it.
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing())
                && SessionConnectionTest.loginWorkEnded(), 20000);
    }

    /** The event is the gateway's, so a test may take it back. */
    private void startLogin(String user, String event) throws Exception {
        gateway = LoginWindowAuthTest.startGateway(settings, "user " + user + " pass none -\n");
        gateway.setEvent(event);
        SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord(user, "pass")).onShown(false));
    }

    private long logons(String user) {
        // Exact line equality, so only this user's logons count.
        return gateway.log().stream().filter(("auth ok " + user)::equals).count();
    }

    @Test
    void competitionContinueGoesOnWithTheLogon() throws Exception {
        logIn("compete1", "competition");
        // This is the session the login window registered; its state is polled after Continue.
        AbstractConnection connection = (AbstractConnection) SessionConnection.getSessionOf((SessionConnection) ConnectionRegistry.getCurrent());
        Window dialog = click(b -> b instanceof ContinueLoginButton);
        await(() -> !dialog.isShowing() && AbstractConnection.getState(connection) == 0, 20000);
    }

    @Test
    void reloginLogsInAgain() throws Exception {
        logIn("relogin1", "relogin");
        gateway.setEvent(null); // the login again gets no event: no dialog is left to show in the next test
        click(ConnectionDialogsTest.text(TagKeys.RELOGIN.translate()));
        await(() -> logons("relogin1") >= 2, 20000);
    }

    @Test
    void needSslReconnectsOverSslAndLogsOn() throws Exception {
        startLogin("ssl1", "needssl");
        // Matched by simple class name, so any class of that name passes.
        click(b -> b.getClass().getSimpleName().equals("ReconnectButton"));
        // the gateway takes TLS on the same port; its self-made certificate is accepted in the dialog
        click(ConnectionDialogsTest.text(new LocalizedTag("I_understand_the_risks_continue_login").translate()));
        // Both the gateway's logon and the client's session token are awaited.
        await(() -> gateway.log().contains("auth ok ssl1") && AuthenticationHandler.getSessionToken() != null, 20000);
    }

    @Test
    void noDemoUserTryAgainConnectsAndAsksAgain() throws Exception {
        startLogin("nodemo1", "demo");
        // Three rounds: each waits for the i-th 519 before clicking, so the click hits the new
        // dialog and not the one closing.
        for (int i = 1; i <= 3; i++) {
            // A copy, since the lambda needs an effectively final value.
            long connects = i;
            await(() -> gateway.log().stream().filter(l -> l.startsWith("send 519 ")).count() == connects, 20000);
            if (i == 3) {
                gateway.setEvent(null); // the last Try again logs on: no dialog is left whose close ends the program
            }
            click(ConnectionDialogsTest.text(TagKeys.TRY_AGAIN.toString()));
        }
        await(() -> gateway.log().contains("auth ok nodemo1") && AuthenticationHandler.getSessionToken() != null, 20000);
    }
}
