package obtator.jclient;

import static obtator.jclient.LoginWindowTest.await;
import static obtator.jclient.LoginWindowTest.edt;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gateway.Gateway;

/** The BEE user chosen in the login window goes with the connect request. */
class BeeUserLoginTest {
    /**
     * A fresh folder per test; the jts.ini written here is what the window reads.
     */
    @TempDir
    Path dir;

    @Test
    void chosenBeeUserIsSentInTheConnectRequest() throws Exception {
        // Two stored BEE users, offered in the window's combo.
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nBeeUsersEnabled=true\nBeeUsers=bob@srv1,amy@srv2\n");
        // The window is pointed at whatever port getPort() reports.
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            LoginWindow window = LoginWindowTest.open(dir, gw.getPort());
            try {
                edt(() -> {
                    window.getBeeUserCombo().setSelectedItem("amy@srv2");
                    window.getUserField().setText("demo1");
                    window.getPasswordField().setText("demo1pass");
                    window.getLoginButton().doClick();
                });
                // The stand-in sees the BEE user's server and name at the end of the connect request;
                // the logon (the password field cleared) ends before the window closes.
                assertTrue(await(() -> gw.log().contains("auth ok demo1") && window.getPasswordField().getPassword().length == 0), gw.log().toString());
                // The connect request ends with the server, then the name, so amy@srv2 shows as
                // ";srv2;amy;".
                assertTrue(gw.log().stream().anyMatch(l -> l.startsWith("recv 521") && l.endsWith(";srv2;amy;")), gw.log().toString());
            } finally {
                LoginWindowTest.close(window); // before the stand-in goes, so the session does not try again
            }
        }
    }
}
