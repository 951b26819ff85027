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
import obtator.ji18n.Messages;
import obtator.jclient.LoginWindow;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.SessionConnection;
import obtator.jclient.login.ConfigDirectory;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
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
        JtsSettings.getInstance().setConfigDirectories(new ConfigDirectory[] {new ConfigDirectory(settings.toString())});
        GatewayAuth.forgetTokens();
        AuthenticationHandler.clearSessionTokens();
        Gateway gateway = new Gateway(0, Files.writeString(settings.resolve("users.txt"), users), false);
        JtsSettings.getInstance().setConnectionEndpoint("localhost", gateway.getPort());
        JtsSettings.getInstance().getConnection().setSslRequired(Boolean.FALSE);
        return gateway;
    }

    /** Ends the session, the gateway stand-in and the windows. */
    public static void stop(Gateway gateway) throws Exception {
        if (ConnectionRegistry.getCurrent() instanceof SessionConnection) {
            endSession();
        }
        gateway.close();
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
        SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord("demo1", password)).onShown(false));
    }

    @Test
    void theGatewayAuthenticatesTheUserTheWindowNames() throws Exception {
        logIn("demo1pass"); // not the first user of the gateway's file
        await(() -> gateway.log().contains("auth ok demo1"), 20000);
        await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
    }

    @Test
    void tokenLoginIsOfferedOnlyToAClientThatHoldsAToken() throws Exception {
        logIn("demo1pass");
        await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
        endSession();
        AuthenticationHandler.clearSessionTokens(); // a new launcher process holds no token
        logIn("demo1pass");
        await(() -> gateway.log().stream().filter("auth ok demo1"::equals).count() == 2, 20000);
        assertTrue(gateway.log().stream().noneMatch(l -> l.contains(";520;1,1,1,")), String.join("\n", gateway.log()));
        await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
        endSession();
        logIn("not the password"); // the token held proves the user
        await(() -> gateway.log().stream().filter("auth ok demo1"::equals).count() == 3, 20000);
        assertTrue(gateway.log().stream().anyMatch(l -> l.contains(";520;1,1,1,")));
    }

    @Test
    void wrongPasswordShowsTheLoginError() throws Exception {
        logIn("guess");
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
                && text(((JDialog) w).getContentPane()).contains(Messages.getString("BadUsername"))), 20000);
        assertTrue(gateway.log().contains("auth failed demo1"));
        assertNull(AuthenticationHandler.getSessionToken());
    }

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
