/*
 * Checks that ticking the private WAN box probes the chosen WAN server. When that server answers,
 * the box shows the success message and enables log-in; after the region is switched to a server
 * that does not answer, it shows the failure message and disables log-in. Two system properties
 * point WAN servers at a gateway stub and at a freed port, and they are set before the window
 * opens so it sees them. The gateway's log confirms the probe reached it.
 */
package obtator.jclient;

import static obtator.jclient.LoginWindowTest.await;
import static obtator.jclient.LoginWindowTest.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.LoginFrame.WanMessage;
import obtator.jclient.login.PrivateWanServers;
import stubs.gateway.Gateway;

/** The private WAN check box probes the chosen WAN server; the settings point two of them at this machine. */
class PrivateWanCheckTest {
    @TempDir
    Path dir;

    @Test
    void checkSucceedsOnlyWhereTheServerAnswersAndGatesLogIn() throws Exception {
        // Port 0 gives both the stub and the socket a free port; the socket is only there to
        // reserve a port number that will have no listener.
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false);
                java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("privateWan.uswan", "localhost:" + gw.getPort());
            System.setProperty("privateWan.hkwan", "localhost:" + closed.getLocalPort());
            // Closing it before the window opens leaves a port that refuses connections, for the
            // failing check.
            closed.close();
            LoginWindow window = LoginWindowTest.open(dir, 1);
            try {
                edt(() -> {
                    window.getUserField().setText("demo1");
                    window.getPasswordField().setText("demo1pass");
                    window.getLoginView().getHeader().moreButton.doClick();
                    LoginFrame.getWanCheckbox(window).doClick();
                });
                // Polls until the label shows the success text and the log-in button is enabled
                // together; on timeout the label's text becomes the failure message.
                assertTrue(await(() -> WanMessage.SUCCESS.message().equals(LoginFrame.getWanLabel(window).getText())
                        && window.getLoginButton().isEnabled()), () -> LoginFrame.getWanLabel(window).getText());
                // A log line starting with recv 528 shows the check's traffic reached the gateway
                // stub.
                assertTrue(gw.log().stream().anyMatch(l -> l.startsWith("recv 528")), gw.log().toString());
                assertTrue(edt(() -> window.getLoginType().getConnection().isPrivateWan()));
                assertTrue(await(() -> LoginFrame.getRegionCombo(window).isShowing()));
                // Changing the selected server runs the check again; this third entry is expected
                // to fail and disable log-in once more.
                edt(() -> LoginFrame.getRegionCombo(window).setSelectedItem(PrivateWanServers.SERVERS.get(2)));
                assertTrue(await(() -> WanMessage.FAILURE.message().equals(LoginFrame.getWanLabel(window).getText())
                        && !window.getLoginButton().isEnabled()), () -> LoginFrame.getWanLabel(window).getText());
            } finally {
                // In finally so a failed assertion does not leave the window open for later tests.
                LoginWindowTest.close(window);
            }
        }
    }
}
