package obtator.jclient;

import static obtator.jclient.LoginWindowTest.await;
import static obtator.jclient.LoginWindowTest.edt;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginArgs;
import obtator.jsetting.JtsSettings;
import stubs.gateway.Gateway;

/** What a login writes to jts.ini, as the next start of the login window reads it. */
class SavedSettingsTest {
    @TempDir
    Path dir;
    private final LoginWindowTest windows = new LoginWindowTest();

    @AfterEach
    void close() throws Exception {
        windows.close();
    }

    private void logIn(Gateway gw, int times) throws Exception {
        edt(() -> {
            windows.window.getUserField().setText("demo1");
            windows.window.getPasswordField().setText("demo1pass");
            windows.window.getLoginButton().doClick();
        });
        // The count of "auth ok demo1" covers every login this gateway has seen, so a second login
        // in the same test waits for 2. The cleared password field marks the end of the login.
        assertTrue(await(() -> Collections.frequency(gw.log(), "auth ok demo1") == times && windows.window.getPasswordField().getPassword().length == 0), gw.log().toString());
    }

    @Test
    void secondStartWithTheSameFolderLogsOnAgainAndOffersTheLastUser() throws Exception {
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            windows.window = LoginWindowTest.open(dir, gw.getPort());
            logIn(gw, 1);
            windows.close();
            // A one-element array lets the lambda keep the last read for the failure message.
            String[] ini = { "" }; // read once the login's last writes are done
            assertTrue(await(() -> (ini[0] = Files.readString(dir.resolve("jts.ini"))).contains("Peer=localhost:" + gw.getPort())), ini[0]);
            // No field may be written as "null" or as a default toString such as Name@1a2b3c.
            assertFalse(ini[0].contains("null") || ini[0].matches("(?s).*\\w@\\p{XDigit}{6,}.*"), ini[0]);
            // A new program knows no user until it reads jts.ini; no host/port arguments are needed.
            var history = JtsSettings.getInstance().getUserHistory();
            // The settings singleton still remembers demo1 from the first login; removing it means
            // the next window can only learn the user from jts.ini.
            history.removeEntry(history.getComponents().get(0));
            // Only the folder is passed, so the server must come from the Peer line saved in
            // jts.ini.
            assertEquals("localhost:" + gw.getPort(), LoginArgs.parse(new String[] { dir.toString() }).getServer());
            windows.window = LoginWindowTest.open(dir, gw.getPort());
            assertEquals("demo1", LoginPanel.peekAccountList(windows.window.getLoginPanel()).getComponents().get(0).getKey());
            logIn(gw, 2);
            windows.close(); // before the gateway goes, so the session does not try again
        }
    }

    @Test
    void sslSwitchShowsWhatTheConnectionUsesAndIsKept() throws Exception {
        // The saved UseSSL=true must select the switch and turn on SSL for the endpoint when the
        // window opens.
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nUseSSL=true\n");
        try (Gateway gw = new Gateway(0, Path.of("stubs/gateway-users.txt"), false)) {
            windows.window = LoginWindowTest.open(dir, gw.getPort());
            assertTrue(edt(() -> windows.window.getSslCheckBox().isSelected() && windows.window.getLoginType().getEndpoint().isSslEnabled()));
            edt(() -> windows.window.getSslCheckBox().doClick());
            assertFalse(edt(() -> windows.window.getSslCheckBox().isSelected() || windows.window.getLoginType().getEndpoint().isSslEnabled()));
            logIn(gw, 1); // the gateway stand-in is plain: only a plain connection logs on
            // The file is written after the logon, so this waits for the write instead of reading
            // once.
            assertTrue(await(() -> Files.readString(dir.resolve("jts.ini")).contains("UseSSL=false")));
            windows.close(); // before the gateway goes, so the session does not try again
        }
    }
}
