/*
 * Logs in through LoginWindow against the test gateway and checks what the gateway logs and what
 * the handler keeps. Each test gets a fresh gateway and settings folder from startGateway. Each is
 * ended by stop, which closes the session, the gateway and the windows; other test classes reuse
 * both of these static helpers. The tests cover logging on as a user who is not first in the file,
 * token login offered only when a token is held, a single login across a certificate acceptance,
 * and the error dialog for a wrong password.
 */
package obtator.jauthentication;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.feature.welcome.WelcomeContext;
import obtator.ji18n.Messages;
import obtator.jclient.LoginWindow;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.ConnectionDialogsTest;
import obtator.jconnection.SessionConnection;
import obtator.jconnection.SessionConnectionTest;
import obtator.jconnection.ssl.SecurityExceptionDialog;
import obtator.jclient.login.ConfigDirectory;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.url.MiscUrls;
import stubs.gateway.Gateway;
import stubs.gateway.GatewayAuth;

/** Log in from the login window against the gateway stand-in with its authentication. */
public class LoginWindowAuthTest {

    private Gateway gateway;

    @BeforeEach
    void start(@TempDir Path settings) throws Exception {
        gateway = startGateway(settings, "user other otherpw none -\nuser demo1 demo1pass none -\n");
    }

    @AfterEach
    void stop() throws Exception {
        stop(gateway);
    }

    /** The look and feel, settings in the folder and a gateway stand-in for the users given; no session token kept. */
    public static Gateway startGateway(Path settings, String users) throws Exception {
        Launcher.applyLookAndFeelTheme();
        MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(ThemeManager.getCurrentName()));
        UIManager.setLookAndFeel(LauncherLookAndFeel.class.getName());
        JtsSettings.getInstance().setJtsDir(settings.toString());
        // Both settings stores point at the same temporary folder, so nothing saved by another
        // test is read back.
        SettingsStore.setSettingsDir(settings.toString()); // jts.ini of this folder: no peer an earlier test saved
        JtsSettings.getInstance().setConfigDirectories(new ConfigDirectory[] {new ConfigDirectory(settings.toString())});
        // Both token stores are emptied, so a token from an earlier test cannot turn a password
        // login into a token login.
        GatewayAuth.forgetTokens();
        AuthenticationHandler.clearSessionTokens();
        // The users are written to users.txt in the settings folder, and the file's path is passed
        // to the gateway.
        Gateway gateway = new Gateway(0, Files.writeString(settings.resolve("users.txt"), users), false);
        // The client is aimed at the gateway's port with SSL neither required nor used; a test
        // that wants TLS switches it on afterwards.
        JtsSettings.getInstance().setConnectionEndpoint("localhost", gateway.getPort());
        JtsSettings.getInstance().getConnection().setSslRequired(Boolean.FALSE);
        JtsSettings.getInstance().getConnection().setUseSsl(false);
        return gateway;
    }

    /** Ends the session, the gateway stand-in and the windows. */
    public static void stop(Gateway gateway) throws Exception {
        // Only a SessionConnection has a session to close; any other registry entry, or none, is
        // skipped.
        if (ConnectionRegistry.getCurrent() instanceof SessionConnection) {
            endSession();
        }
        gateway.close();
        // Runs on the event thread: dialogs are disposed and other windows only hidden, so a
        // window search in the next test does not find this test's dialogs.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog) {
                    w.dispose();
                } else {
                    w.setVisible(false);
                }
            }
        });
    }

    private static void endSession() {
        SessionConnection session = (SessionConnection) ConnectionRegistry.getCurrent();
        session.closeSession(session.getSessionId(), "next login");
    }

    private void logIn(String password) throws Exception {
        // Starts the login on the event thread as the window's shown handler does; the tests then
        // poll the gateway log and the handler for the result.
        SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord("demo1", password)).onShown(false));
    }

    @Test
    void theGatewayAuthenticatesTheUserTheWindowNames() throws Exception {
        logIn("demo1pass"); // not the first user of the gateway's file
        await(() -> gateway.log().contains("auth ok demo1"), 20000);
        // the logon has written its settings and closed the splash before the session is closed
        await(() -> AuthenticationHandler.getSessionToken() != null && WelcomeContext.getSplashScreen() == null, 20000);
    }

    @Test
    void tokenLoginIsOfferedOnlyToAClientThatHoldsAToken() throws Exception {
        logIn("demo1pass");
        await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
        endSession();
        AuthenticationHandler.clearSessionTokens(); // a new launcher process holds no token
        logIn("demo1pass");
        // The second login used a password from a client without a token, so the ";520;1,1,1,"
        // token offer must not appear in the log yet.
        await(() -> gateway.log().stream().filter("auth ok demo1"::equals).count() == 2, 20000);
        assertTrue(gateway.log().stream().noneMatch(l -> l.contains(";520;1,1,1,")), String.join("\n", gateway.log()));
        await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
        endSession();
        logIn("not the password"); // the token held proves the user
        await(() -> gateway.log().stream().filter("auth ok demo1"::equals).count() == 3, 20000);
        // The offer now appears, and the third "auth ok" came without the right password.
        assertTrue(gateway.log().stream().anyMatch(l -> l.contains(";520;1,1,1,")));
    }

    @Test
    void acceptingTheCertificateDuringALoginRunsOneLogin() throws Exception {
        // The gateway's misc URLs include nossl, and they are loaded before the login, as at the
        // launcher's start.
        gateway.miscUrls().put("nossl", "1");
        CountDownLatch loaded = new CountDownLatch(1);
        MiscUrls.reloadAsync(loaded::countDown); // as the launcher's start asks for them
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        JtsSettings.getInstance().getConnection().setUseSsl(true); // the SSL switch on: the gateway's port takes TLS too
        logIn("demo1pass");
        // the misc-URLs request waits on the certificate, and after its 4 s the login does too
        await(() -> !SessionConnectionTest.loginWorkEnded() && Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof SecurityExceptionDialog), 20000);
        // The button is found by its translated label, the same text the dialog shows.
        ConnectionDialogsTest.click(ConnectionDialogsTest.text(new LocalizedTag("I_understand_the_risks_continue_login").translate()));
        await(() -> AuthenticationHandler.getSessionToken() != null && SessionConnectionTest.loginWorkEnded(), 20000);
        // Exactly one auth line: accepting the certificate must not start a second login or record
        // a failed one.
        assertEquals(List.of("auth ok demo1"), gateway.log().stream().filter(l -> l.startsWith("auth ")).toList());
    }

    @Test
    void wrongPasswordShowsTheLoginError() throws Exception {
        logIn("guess");
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
                && text(((JDialog) w).getContentPane()).contains(Messages.getString("BadUsername"))), 20000);
        assertTrue(gateway.log().contains("auth failed demo1"));
        assertNull(AuthenticationHandler.getSessionToken());
    }

    /**
     * Concatenates, depth first, the text of every JLabel and JTextComponent under the container;
     * other components add nothing but are still searched when they are containers.
     */
    private static String text(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            b.append(k instanceof JLabel ? ((JLabel) k).getText() : k instanceof JTextComponent ? ((JTextComponent) k).getText() : "");
            if (k instanceof Container) {
                b.append(text((Container) k));
            }
        }
        return b.toString();
    }
}
