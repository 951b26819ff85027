/*
 * Covers LoginArgs.parse, whose first argument is the settings folder and the rest key=value
 * pairs, and StartupSupport.configureSession, which turns the parsed user and server into a login
 * record. It also covers a restart from an auto-restart descriptor. The settings singleton, the
 * settings folder and the restart property are process-wide, so the after-each hook resets them.
 */
package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.autorestart.AutoRestartStore;
import obtator.autorestart.AutoRestartType;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;

class LoginArgsTest {

    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        // Every value a test sets is cleared here, otherwise it would leak into the next test in
        // the same JVM.
        System.clearProperty("restart");
        for (String key : new String[] { "host", "rmtport", "username" }) {
            JtsSettings.getInstance().putSetting(key, null);
        }
        JtsSettings.getInstance().applyAutoRestart(null);
        SettingsStore.setSettingsDir(null);
    }

    @Test
    void readmeStartArgumentsGiveSettingsDirUserAndServer() {
        // host and rmtport combine into the server "localhost:4001", and the first argument
        // becomes the settings folder.
        LoginParams p = LoginArgs.parse(new String[] { dir.toString(), "host=localhost", "rmtport=4001", "username=bob" });
        assertEquals("bob", p.getUserName());
        assertEquals("localhost:4001", p.getServer());
        assertEquals(dir.toString(), SettingsStore.getSettingsDir());
        assertEquals("localhost", p.getLoginMode().getSetting("host"));
        assertEquals("bob", StartupSupport.configureSession(p.getUserName(), p.getServer()).getUserName());
    }

    @Test
    void peerSavedInJtsIniWinsOverTheHostArguments() throws Exception {
        // The saved Peer wins, so the server is gw.saved:4002 although host and rmtport say
        // localhost:4001.
        Files.writeString(dir.resolve("jts.ini"), "[Communication]\nPeer=gw.saved:4002\n");
        LoginParams p = LoginArgs.parse(new String[] { dir.toString(), "host=localhost", "rmtport=4001" });
        assertEquals("gw.saved:4002", p.getServer());
        // A folder that does not exist has no jts.ini, and no host arguments are given, so the
        // server is null.
        assertNull(LoginArgs.parse(new String[] { dir.resolve("none").toString() }).getServer());
    }

    @Test
    void autoRestartDescriptorIsLoadedOnceThenDeleted() throws Exception {
        Path file = dir.resolve("autorestart.properties");
        // The token is written as hex; type=2 is expected to map to ON_DEMAND below.
        Files.writeString(file, "type=2\nsessionId=S42\nloginName=demo1\ntoken=1f2e\ntokenType=" + obtator.jauthentication.TokenType.values()[0] + "\n");
        // With the restart property set, configureSession reads the descriptor instead of using
        // only the passed user name.
        System.setProperty("restart", "1");
        LoginParams p = LoginArgs.parse(new String[] { dir.toString(), "username=other" });
        LoginRecord r = StartupSupport.configureSession(p.getUserName(), p.getServer());
        // The descriptor's loginName demo1 wins over the username=other argument.
        assertEquals("demo1", r.getUserName());
        assertEquals("S42", r.getSessionId());
        // The token text is read as base 16: 1f2e gives 7982.
        assertEquals(new BigInteger("1f2e", 16), r.getAuthInfo().getValue());
        assertEquals(AutoRestartType.ON_DEMAND, JtsSettings.getInstance().getAutoRestart().getAutoRestartType());
        assertTrue(AutoRestartStore.isRestarting());
        // The descriptor is deleted after loading, so it is read once only.
        assertFalse(Files.exists(file));
        // the next start has no descriptor: the passed user name is used
        assertEquals("other", StartupSupport.configureSession(p.getUserName(), p.getServer()).getUserName());
    }
}
