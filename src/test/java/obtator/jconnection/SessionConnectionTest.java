package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.jauthentication.HeartBeatMessage;
import obtator.jauthentication.MiscUrlsRequest;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.ConfigDirectory;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
import stubs.gateway.Gateway;

/** Log in against the gateway stand-in: connect, heartbeat, reconnect; and the NS framing. */
public class SessionConnectionTest {
    @TempDir
    static Path settings;
    private Gateway gateway;
    private SessionConnection session;

    /** The look and feel as the Launcher sets it up, and a settings folder. */
    public static Gateway startGateway(Path settings) throws Exception {
        return startGateway(settings, false);
    }

    /**
     * With tls set, the gateway takes TLS and the settings require SSL to match.
     */
    public static Gateway startGateway(Path settings, boolean tls) throws Exception {
        // The Metal theme is set before the look and feel is installed, the point at which a Metal
        // theme is applied.
        Launcher.applyLookAndFeelTheme();
        MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(ThemeManager.getCurrentName()));
        UIManager.setLookAndFeel(LauncherLookAndFeel.class.getName());
        JtsSettings.getInstance().setJtsDir(settings.toString());
        JtsSettings.getInstance().setConfigDirectories(new ConfigDirectory[] {new ConfigDirectory(settings.toString())});
        // The endpoint below takes the port from getPort, not a fixed number.
        Gateway gateway = new Gateway(0, null, tls);
        gateway.setAuth(() -> null);
        JtsSettings.getInstance().setConnectionEndpoint("localhost", gateway.getPort());
        JtsSettings.getInstance().getConnection().setSslRequired(tls);
        return gateway;
    }

    /** Opens the login window as LoginTask does; with a password in the record it logs in at once. */
    public static SessionConnection logIn(Gateway gateway) throws Exception {
        LoginRecord record = new LoginRecord("demo1", "demo1pass");
        // Compared by identity, so a session left by an earlier test does not satisfy the wait.
        ConnectionStatus before = ConnectionRegistry.getCurrent();
        SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), record).onShown(false));
        await(() -> ConnectionRegistry.getCurrent() != before && gateway.log().stream().anyMatch(l -> l.startsWith("send 523")), 20000);
        return (SessionConnection) ConnectionRegistry.getCurrent();
    }

    /**
     * Closes the session and hides the windows but dialogs (disposing the login window, or closing
     * a connection dialog without a choice, ends the application). A login still trying ends on the
     * closed stand-in before the next test moves the endpoint to another one.
     */
    public static void end(SessionConnection session, Gateway gateway) throws Exception {
        // With a null session, only the gateway is closed.
        if (session != null) {
            session.closeSession(session.getSessionId(), "test end");
        }
        gateway.close();
        // The gateway is closed first, so a login still retrying fails on the closed port and its
        // threads end.
        await(SessionConnectionTest::loginWorkEnded, 20000);
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                // Dialogs are left as they are: closing one without a choice ends the application.
                if (!(w instanceof Dialog)) {
                    w.setVisible(false);
                }
            }
        });
    }

    /** No login thread, nor the work it leaves after a logon, is running. */
    public static boolean loginWorkEnded() {
        // Threads are found by name prefix only; work on threads named otherwise is not seen.
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("JTS-Login") || t.getName().startsWith("JTS-PostAuthenticate"));
    }

    /** Waits until the condition holds once (it is not asked again: it may change right after). */
    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        boolean met;
        // The condition is asked at least once, even with 0 ms, and polled every 20 ms; the last
        // answer is asserted.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    @BeforeEach
    void start() throws Exception {
        gateway = startGateway(settings);
    }

    @AfterEach
    void stop() throws Exception {
        end(session, gateway);
    }

    @Test
    void logInConnectsBeatsAndReconnectsAfterBrokenSocket() throws Exception {
        session = logIn(gateway);
        assertTrue(gateway.log().stream().anyMatch(l -> l.startsWith("recv 521 ")));
        await(session::isConnected, 20000);
        int first = session.getSessionId();
        new PingThread(session, first, 50, "TestPing").start();
        await(() -> gateway.log().stream().anyMatch(l -> l.startsWith("send 531")), 20000);
        gateway.dropClients();
        // A new session id shows a new connection, not the old one still reported.
        await(() -> session.isConnected() && session.getSessionId() != first, 10000);
    }

    @Test
    void framesAreTakenWhole() throws Exception {
        MessageReader reader = new MessageReader("test");
        byte[] ns = SessionConnection.frame(new HeartBeatMessage("42"));
        // The marker, then a four-byte length of 2, then those two bytes.
        byte[] auth = {'#', '%', '#', '%', 0, 0, 0, 2, 7, 9};
        // Three leading zero bytes are the junk the reader must drop.
        byte[] all = new byte[3 + ns.length + auth.length];
        System.arraycopy(ns, 0, all, 3, ns.length);
        System.arraycopy(auth, 0, all, 3 + ns.length, auth.length);
        // Half a message is not taken; the junk before a frame is dropped.
        reader.onData(all, 10, 0);
        assertNull(SessionConnection.takeMessage(reader, SessionConnection.MAX_NS_LENGTH));
        // Bytes 10 to all.length - 2, a count of all.length - 11: everything but the auth frame's
        // last byte, 9.
        reader.onData(java.util.Arrays.copyOfRange(all, 10, all.length - 1), all.length - 11, 0);
        assertEquals("MISC38;531;42;", SessionConnection.takeMessage(reader, SessionConnection.MAX_NS_LENGTH));
        assertNull(SessionConnection.takeMessage(reader, SessionConnection.MAX_NS_LENGTH));
        assertNull(SessionConnection.takeAuthFrame(reader));
        // The withheld byte completes the auth frame.
        reader.onData(new byte[] {9}, 1, 0);
        assertArrayEquals(auth, SessionConnection.takeAuthFrame(reader));
        assertEquals(0, reader.available());
        String text = new String(SessionConnection.frame(new MiscUrlsRequest()), StandardCharsets.US_ASCII);
        // #%#% and a four-digit length: "MISC38;528;" is 11 characters, hence 0011.
        assertEquals("#%#%0011MISC38;528;", text);
    }
}
