package obtator.jclient;

import static obtator.jclient.LoginWindowTest.await;
import static obtator.jclient.LoginWindowTest.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gateway.Gateway;

/** A login slower than login.warning.threadhold.seconds sends the "Login Slow" report, then not for a week. */
class DelayReporterTest {
    @TempDir
    Path dir;

    @Test
    void slowLoginIsReportedOnceAWeek() throws Exception {
        // A 0 s threshold makes every login count as slow.
        System.setProperty("login.warning.threadhold.seconds", "0");
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            LoginWindow window = LoginWindowTest.open(dir, gw.getPort());
            try {
                edt(() -> {
                    window.getUserField().setText("demo1");
                    window.getPasswordField().setText("demo1pass");
                    window.getLoginButton().doClick();
                });
                // The report suppresses the next ones for a week; it is made at once, so the logon
                // (the password field cleared) is waited for before the window closes.
                long week = System.currentTimeMillis() + 604800000L;
                assertTrue(await(() -> gw.log().contains("auth ok demo1") && window.getPasswordField().getPassword().length == 0
                        && Files.readString(dir.resolve("jts.ini")).matches("(?s).*LastWarning=(" + week / 1000000 + "|" + (week / 1000000 + 1) + ")\\d{6}\\s.*")),
                        gw.log().toString());
            } finally {
                LoginWindowTest.close(window);
            }
        }
    }
}
