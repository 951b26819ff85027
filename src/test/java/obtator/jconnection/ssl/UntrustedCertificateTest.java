/*
 * Checks how the client's SSL socket factory handles a TLS gateway's untrusted certificate: the
 * security dialog's answer decides whether a handshake goes on, CertificateDetailPanel shows the
 * accepted certificate, and after acceptance a login connects and then reconnects. The handshake
 * blocks while the dialog waits, so each test that needs an answer starts the click on its own
 * thread through answer before connecting, then joins that thread. Each test gets a new gateway,
 * and stop closes any session along with the gateway.
 */
package obtator.jconnection.ssl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HexFormat;
import java.nio.file.Path;

import javax.net.ssl.SSLSocket;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jconnection.ConnectionDialogsTest;
import obtator.jconnection.SessionConnection;
import obtator.jconnection.SessionConnectionTest;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;
import stubs.gateway.Gateway;

/** The TLS gateway stand-in's self-made certificate is untrusted: the security dialog decides. */
class UntrustedCertificateTest {
    @TempDir
    static Path settings;
    private Gateway gateway;
    private SessionConnection session;

    @BeforeEach
    void start() throws Exception {
        gateway = SessionConnectionTest.startGateway(settings, true);
    }

    @AfterEach
    void stop() throws Exception {
        SessionConnectionTest.end(session, gateway);
    }

    /** Clicks the dialog's button from another thread while the handshake waits for it. */
    private static Thread answer(String button) {
        // An exception in the click ends only this thread; join does not rethrow it, so the test
        // fails only through its own assertions.
        Thread t = new Thread(() -> {
            try {
                ConnectionDialogsTest.click(ConnectionDialogsTest.text(button));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        return t;
    }

    @Test
    void cancelRefusesTheCertificate() throws Exception {
        Thread cancel = answer(TagKeys.CANCEL.translate());
        SSLSocket socket = (SSLSocket) SslSocketFactories.createSocketFactory("localhost").createSocket();
        socket.connect(new InetSocketAddress("localhost", gateway.getPort()), 20000);
        // With Cancel chosen the certificate is refused, so the handshake fails; any Exception
        // type passes.
        assertThrows(Exception.class, socket::startHandshake);
        socket.close();
        cancel.join();
    }

    @Test
    void certificateDetailsShowTheGatewayCertificate() throws Exception {
        Thread accept = answer(new LocalizedTag("I_understand_the_risks_continue_login").translate());
        SSLSocket socket = (SSLSocket) SslSocketFactories.createSocketFactory("localhost").createSocket();
        socket.connect(new InetSocketAddress("localhost", gateway.getPort()), 20000);
        // getSession runs the handshake if it has not happened yet, so the accept click is needed
        // here; element zero of the peer chain is the gateway's own certificate.
        X509Certificate cert = (X509Certificate) socket.getSession().getPeerCertificates()[0];
        socket.close();
        accept.join();
        StringBuilder text = new StringBuilder();
        // Only the panel's direct JLabel children are collected, one per line, so each expected
        // value must appear at the end of some label's text.
        for (Component c : new CertificateDetailPanel(cert).getComponents()) {
            if (c instanceof JLabel) {
                text.append(((JLabel) c).getText()).append('\n');
            }
        }
        // The fingerprint is computed independently as SHA-1 over the DER encoding, written as
        // upper-case hex bytes joined by colons, in the form "0A:1B:...".
        String sha1 = HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
        for (String shown : new String[] {"Issued to:", "Issued by:", "localhost", "Gateway stand-in", "localhost, 127.0.0.1", sha1, cert.getNotAfter().toString()}) {
            assertTrue(text.indexOf(shown + "\n") >= 0, shown + " in " + text);
        }
    }

    @Test
    void acceptedCertificateLogsInAndIsRemembered() throws Exception {
        Thread accept = answer(new LocalizedTag("I_understand_the_risks_continue_login").translate());
        // logIn returns once the gateway has logged a send 523; meanwhile the answer thread
        // accepts the prompt raised by the login's connection.
        session = SessionConnectionTest.logIn(gateway);
        accept.join();
        SessionConnectionTest.await(session::isConnected, 20000);
        // Either flag shows the session went over TLS: the session reports itself secure, or its
        // endpoint has SSL enabled.
        assertTrue(session.isSecure() || session.getEndpoint().isSslEnabled());
        // The reconnect uses the remembered certificate: no dialog this time.
        int first = session.getSessionId();
        // Breaking the socket forces a reconnect. No answer thread runs this time, so the new
        // session id comes from a connection that reused the certificate accepted earlier.
        gateway.dropClients();
        SessionConnectionTest.await(() -> session.isConnected() && session.getSessionId() != first, 10000);
    }
}
