/*
 * Drives logins from the login window against the test gateway. The first test logs on by password
 * to obtain a session token and writes it into an auto-restart descriptor. It then clears the
 * in-memory tokens and runs the restart path: the restart property, argument parsing, session
 * configuration and the login window. It expects a second successful auth for the same user, made
 * through the token offer. The second test logs on once and checks that the current telemetry
 * record names the user and holds its start and authentication-end times in order.
 */
package obtator.jauthentication;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.feature.telemetry.LoginTelemetryManager;
import obtator.feature.telemetry.LoginTelemetryRecord;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginArgs;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.StartupSupport;
import obtator.jconnection.SessionConnection;
import obtator.jconnection.SessionConnectionTest;
import obtator.jsetting.JtsSettings;
import stubs.gateway.Gateway;

/** Logins from the login window against the gateway stand-in: the auto-restart one and its telemetry. */
class AutoRestartLoginTest {

    @Test
    void restartDescriptorLogsOnByTokenWithoutThePassword(@TempDir Path dir) throws Exception {
        Gateway gateway = LoginWindowAuthTest.startGateway(dir, "user demo1 demo1pass none -\n");
        try {
            // the run before the restart logs on by password, and the stand-in issues it a token
            SessionConnection first = SessionConnectionTest.logIn(gateway);
            // The token is issued after the auth line is logged, so the test waits until the
            // handler holds it.
            await(() -> AuthenticationHandler.getSessionToken() != null, 20000);
            SessionToken token = AuthenticationHandler.getSessionToken();
            first.closeSession(first.getSessionId(), "restart");
            // Without this the restarted login could use the in-memory token rather than the one
            // read from the descriptor.
            AuthenticationHandler.clearSessionTokens(); // the restarted program starts without it
            // The token value is written with toString(16), so the descriptor holds it as hex
            // beside its type; only these two entries come from the first login.
            Files.writeString(dir.resolve("autorestart.properties"), "type=2\nsessionId=S1\nloginName=demo1\ntoken="
                    + token.getValue().toString(16) + "\ntokenType=" + token.getType() + "\n");
            // Cleared in the finally block so that later tests do not start in restart mode.
            System.setProperty("restart", "1");
            LoginArgs.parse(new String[] {dir.toString()});
            LoginRecord restored = StartupSupport.configureSession(null, null);
            SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), restored).onShown(false));
            // Two, because the first password login already logged "auth ok demo1".
            await(() -> Collections.frequency(gateway.log(), "auth ok demo1") == 2, 20000);
            // the token login was offered to the client holding the token, and passed without a password
            assertTrue(gateway.log().stream().anyMatch(l -> l.contains("520;1,1,1,")), gateway.log()::toString);
        } finally {
            System.clearProperty("restart");
            LoginWindowAuthTest.stop(gateway);
        }
    }

    @Test
    void loginTelemetryRecordHoldsTheUserAndTimeStamps(@TempDir Path dir) throws Exception {
        Gateway gateway = LoginWindowAuthTest.startGateway(dir, "user demo1 demo1pass none -\n");
        try {
            SessionConnectionTest.logIn(gateway);
            await(() -> gateway.log().contains("auth ok demo1"), 20000);
            // The end time is filled in after the gateway's log line, so the test waits for it to
            // leave zero before reading the record.
            await(() -> LoginTelemetryManager.getCurrentRecord().getAuthenticationEndTime() != 0, 20000);
            LoginTelemetryRecord record = LoginTelemetryManager.getCurrentRecord();
            assertEquals("demo1", record.getUserName());
            assertTrue(record.getStartLoginTime() > 0);
            assertTrue(record.getAuthenticationEndTime() >= record.getStartLoginTime()
                    && record.getAuthenticationEndTime() <= System.currentTimeMillis(), () -> "end " + record.getAuthenticationEndTime());
        } finally {
            LoginWindowAuthTest.stop(gateway);
        }
    }
}
