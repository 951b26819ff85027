/*
 * Logs demo1 in through a LoginWindow against a stub Gateway and checks where control returns when
 * the login is refused, cancelled or left unanswered. logIn builds and shows the window on the
 * event thread, and the splash then hides it. Each test waits with the LoginWindowTest helpers
 * until the window, the splash and the gateway log reach a given state. pressEscape stands in for
 * the splash's Cancel, and the gateway starts with an account line for demo1 and demo1pass.
 */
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
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.SessionConnection;
import obtator.jconnection.SessionConnectionTest;
import obtator.jsetting.JtsSettings;
import stubs.gateway.AuthHandler;
import stubs.gateway.Gateway;
import stubs.gateway.GatewayAuth;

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
        // "guess" is refused, so a dialog with an OK button comes up. Pressing OK must bring the
        // login window back with the dialog gone.
        assertTrue(await(() -> findDialog() != null && button(findDialog(), "OK") != null));
        edt(() -> button(findDialog(), "OK").doClick());
        assertTrue(await(() -> window.isShowing() && findDialog() == null));
        edt(() -> {
            window.getPasswordField().setText("demo1pass");
            window.getLoginButton().doClick();
        });
        // isRelogin turning true counts as a logon here, and the gateway log serves as the failure
        // message.
        assertTrue(await(() -> window.isRelogin()), gateway.log().toString());
    }

    @Test
    void cancelWhileTheConnectionRetriesBringsTheWindowBack() throws Exception {
        // The gateway is closed before the login, so the connection fails and the login thread
        // stays in its retry wait.
        gateway.close();
        logIn("demo1pass");
        // the login thread waits to retry, and takes the Escape then
        assertTrue(await(() -> WelcomeContext.getSplashScreen() != null && WelcomeContext.getSplashScreen().isShowing() && !window.isShowing()
                && texts(WelcomeContext.getSplashScreen()).contains("connection error") && !SessionConnectionTest.loginWorkEnded()));
        pressEscape();
        assertTrue(await(() -> window.isShowing() && WelcomeContext.getSplashScreen() == null));
    }

    @Test
    void cancelWhileTheReconnectWaitsOpensNoConnection() throws Exception {
        logIn("demo1pass");
        assertTrue(await(() -> window.isRelogin()));
        // The first session id is kept so the wait below can tell that a reconnect opened a new
        // session.
        SessionConnection session = (SessionConnection) ConnectionRegistry.getCurrent();
        int first = session.getSessionId();
        gateway.dropClients(); // the reconnect waits seconds: the retry at once went to the gateway's version answer
        // the reconnect has logged on (its splash closed) before the next drop
        assertTrue(await(() -> session.isConnected() && session.getSessionId() != first && WelcomeContext.getSplashScreen() == null
                && SessionConnectionTest.loginWorkEnded()));
        gateway.dropClients();
        assertTrue(await(() -> !session.isConnected() && WelcomeContext.getSplashScreen() != null
                && WelcomeContext.getSplashScreen().isShowing() && !SessionConnectionTest.loginWorkEnded()));
        // Counts the connect requests the gateway has received ("recv 521") before the Cancel. The
        // same count afterwards shows that the Cancel started no new connection.
        long connects = gateway.log().stream().filter(l -> l.startsWith("recv 521")).count();
        pressEscape();
        SessionConnectionTest.await(() -> SessionConnectionTest.loginWorkEnded() && session.isClosed(), 20000);
        assertEquals(connects, gateway.log().stream().filter(l -> l.startsWith("recv 521")).count());
    }

    private static void pressEscape() throws Exception {
        edt(() -> {
            SplashScreen splash = WelcomeContext.getSplashScreen();
            for (KeyListener l : splash.getKeyListeners()) {
                // The Escape is handed straight to each key listener of the splash on the event
                // thread, not posted to the event queue.
                l.keyReleased(new KeyEvent(splash, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    @Test
    void cancelWhileAuthenticatingClosesTheSessionAndBringsTheWindowBack() throws Exception {
        gateway.setSilent(true); // the connect request is not answered
        logIn("demo1pass");
        // the connect request is sent and the login thread has ended: the Cancel goes to the
        // authentication wait
        assertTrue(await(() -> gateway.log().stream().anyMatch(l -> l.startsWith("recv 521")) && SessionConnectionTest.loginWorkEnded()
                && texts(WelcomeContext.getSplashScreen()).contains("Authenticating")));
        SessionConnection session = (SessionConnection) ConnectionRegistry.getCurrent();
        pressEscape();
        // a closed session does not reconnect: nothing logs on afterwards
        assertTrue(await(() -> window.isShowing() && WelcomeContext.getSplashScreen() == null && session.isClosed()));
    }

    @Test
    void anUnansweredLoginTimesOutAndTheNextAttemptLogsOn() throws Exception {
        // the password proof goes unanswered, the heartbeats do not
        gateway.setAuth(() -> new AuthHandler() {
            // The handler starts authentication the way GatewayAuth does.
            @Override
            public String start(Gateway.Client client) throws Exception {
                return new GatewayAuth().start(client);
            }

            // This onFrame ignores every frame, so the password proof never gets an answer.
            @Override
            public void onFrame(Gateway.Client client, byte[] payload) {
            }
        });
        logIn("demo1pass");
        SessionConnectionTest.await(() -> gateway.log().stream().anyMatch(l -> l.startsWith("recv auth")), 20000);
        // Clients after this one get the normal handler, so the next attempt is answered and logs
        // on.
        gateway.setAuth(GatewayAuth::new);
        SessionConnectionTest.await(() -> gateway.log().contains("auth ok demo1"), 50000); // after the 30 s authentication timeout
    }
}
