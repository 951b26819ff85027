/*
 * Runs against a TLS gateway started by SessionConnectionTest.startGateway with tls set, whose
 * certificate the client's socket factory does not trust, so each handshake raises a security
 * dialog that ConnectionDialogsTest.click answers. One test cancels a login started from the login
 * window and waits for that window to come back with no login work left. The other starts two raw
 * handshakes at once and checks that they raise a single dialog. The settings folder is static and
 * shared by both tests, and stop closes the gateway and hides the remaining windows.
 */
package obtator.jconnection.ssl;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocket;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginRecord;
import obtator.jconnection.ConnectionDialogsTest;
import obtator.jconnection.SessionConnectionTest;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;
import stubs.gateway.Gateway;

/** The untrusted certificate of the TLS gateway stand-in: Cancel ends the login, one prompt per certificate. */
class CertificatePromptTest {
    @TempDir
    static Path settings;
    private Gateway gateway;

    @BeforeEach
    void start() throws Exception {
        gateway = SessionConnectionTest.startGateway(settings, true);
    }

    @AfterEach
    void stop() throws Exception {
        SessionConnectionTest.end(null, gateway);
    }

    /**
     * Counts only the security dialogs on screen, so a dialog that was hidden or disposed after
     * its answer no longer counts.
     */
    private static long prompts() {
        return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof SecurityExceptionDialog).count();
    }

    @Test
    void cancelEndsTheAttemptsAndTheLoginWindowIsBack() throws Exception {
        AtomicReference<LoginWindow> window = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            window.set(new LoginWindow(JtsSettings.getInstance(), new LoginRecord("demo1", "demo1pass")));
            window.get().onShown(false);
        });
        // This Cancel answers the prompt raised by the login's own connection attempt.
        ConnectionDialogsTest.click(ConnectionDialogsTest.text(TagKeys.CANCEL.translate()));
        // Both must hold at once: the login window visible again and no JTS-Login or
        // JTS-PostAuthenticate thread left, so the first attempt is over before the next prompt is
        // answered.
        await(() -> window.get().isShowing() && SessionConnectionTest.loginWorkEnded(), 20000);
        // The login window, shown again, asks for the misc URLs: that request prompts once more.
        ConnectionDialogsTest.click(ConnectionDialogsTest.text(TagKeys.CANCEL.translate()));
        await(() -> prompts() == 0, 20000);
    }

    @Test
    void oneCertificateIsPromptedOnce() throws Exception {
        // Each thread opens its own socket and handshake, and a failure is rethrown inside that
        // thread only.
        Runnable handshake = () -> {
            try (SSLSocket socket = (SSLSocket) SslSocketFactories.createSocketFactory("localhost").createSocket()) {
                socket.connect(new InetSocketAddress("localhost", gateway.getPort()), 20000);
                socket.startHandshake();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        Thread first = new Thread(handshake), second = new Thread(handshake);
        first.start();
        second.start();
        await(() -> prompts() == 1, 20000);
        // The one-second pause gives the second handshake time to raise a dialog of its own before
        // the count is checked again.
        Thread.sleep(1000);
        assertEquals(1, prompts());
        ConnectionDialogsTest.click(ConnectionDialogsTest.text(new LocalizedTag("I_understand_the_risks_continue_login").translate()));
        // The joins wait for both handshakes to end, so the last count sees any prompt that either
        // of them left.
        first.join();
        second.join();
        assertEquals(0, prompts());
    }
}
