/*
 * Tests how SettingsStore picks the folder for its ini file, and how the saver classes write
 * records that later reads return. Each test points the static store at a JUnit temporary folder
 * through setSettingsDir. The after-each hook resets that folder and the installDir property so no
 * state carries into the next test. The assertions use different letter case for section and key
 * names, which shows that lookups ignore case.
 */
package obtator.jsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jutils.AppLog;
import obtator.jutils.OvernightManager;

class SettingsSaversTest {

    @TempDir
    Path dir;

    @AfterEach
    void clear() {
        // Resets the static settings folder. Without this, the next test would start pointed at
        // this test's deleted temporary folder.
        SettingsStore.setSettingsDir(null);
        System.clearProperty("installDir");
    }

    @Test
    void iniFolderIsTheInstallDirHoldingAJtsIniElseTheSettingsDirElseJtsInHome() throws Exception {
        Path install = Files.createDirectories(dir.resolve("install"));
        System.setProperty("installDir", install.toString());
        // installDir is set but holds no ini file, and no settings folder is set, so the store
        // falls back to Jts under the user's home.
        assertEquals(new java.io.File(System.getProperty("user.home"), "Jts").getPath(), SettingsStore.getIniDir());
        SettingsStore.setSettingsDir(dir.toString());
        assertEquals(dir.toString(), SettingsStore.getIniDir());
        // Once the install folder holds the ini file, it wins over the settings folder. The
        // settings folder then becomes the alternate directory. The written "[Logon]"/"locale"
        // pair is also found as LOGON/Locale.
        Files.writeString(install.resolve(SettingsStore.INI_FILE), "[Logon]\r\nlocale=de\r\n");
        assertEquals(install.toString(), SettingsStore.getIniDir());
        assertEquals("de", SettingsStore.getValue("LOGON", "Locale", null));
        assertEquals(dir.toString(), SettingsStore.getAlternateIniDir());
    }

    @Test
    void saversWriteTheIniAndAReloadReadsThemBack() throws Exception {
        SettingsStore.setSettingsDir(dir.toString());
        ConnectionEndpoint ep = new ConnectionEndpoint("gw.local", 4001);
        ep.setSslRequired(Boolean.TRUE);
        new PeerSaver(ep, "test").run();
        new SslSupportSaver(ep).run();
        new LanSupportSaver(ep, "127.0.0.1").run();
        // The saver is given the current settings path and "/opt/jts". The value then appears as
        // Communication/SettingsDir.
        new SettingsDirSaver(SettingsStore.getSettingsPath(), "/opt/jts").run();

        String today = OvernightManager.getTodayDate();
        SettingsStore s = SettingsStore.getCurrent();
        assertEquals("gw.local:4001", s.get("COMMUNICATION", "peer"));
        // The record starts with host:port and includes today's date. Its last field follows
        // setSslRequired(TRUE).
        assertEquals("gw.local:4001,true," + today + ",true", s.get("logon", "SupportsSSL"));
        // The LAN record ends with an empty fourth field.
        assertEquals("gw.local,127.0.0.1," + today + ",", s.get("Communication", "LAN"));
        assertEquals("/opt/jts", SettingsStore.getValue("Communication", "SettingsDir", null));
        String text = Files.readString(dir.resolve(SettingsStore.INI_FILE));
        assertTrue(text.contains("[Communication]") && text.contains("Peer=gw.local:4001"), text);
    }

    @Test
    void aChangedSslUseReplacesTheRecordAndOthersStay() {
        SettingsStore.setSettingsDir(dir.toString());
        // A record for another endpoint already exists. The expected result below shows records
        // joined by semicolons.
        SettingsStore.setValue("Logon", "SupportsSSL", "other:1,true,20200101,false");
        ConnectionEndpoint ep = new ConnectionEndpoint("gw.local", 4001);
        new SslSupportSaver(ep).run();
        ep.setSslRequired(Boolean.TRUE);
        // After the SSL requirement changes, the gw.local record is replaced rather than added.
        // Running the saver again with the same state adds no duplicate, and the older record
        // keeps its place first.
        new SslSupportSaver(ep).run();
        new SslSupportSaver(ep).run();
        String today = OvernightManager.getTodayDate();
        assertEquals("other:1,true,20200101,false;gw.local:4001,true," + today + ",true",
                SettingsStore.getCurrent().get("Logon", "SupportsSSL"));
    }

    @Test
    void outsideDebugModeTheIniKeepsEachKeyWithItsValue() {
        SettingsStore.setSettingsDir(dir.toString());
        // The finally block turns debug mode back on, so a failed assertion cannot leave it off
        // for other tests.
        AppLog.setDebugMode(false);
        try {
            SettingsStore.setValue("Logon", "Locale", "de");
            assertNull(SettingsStore.getValue("Logon", "Missing", null));
            SettingsStore.setSettingsDir(dir.toString()); // read back from the file
            assertEquals("de", SettingsStore.getValue("logon", "LOCALE", null));
            // Setting null removes the key, so the next read falls back to the null default.
            SettingsStore.setValue("Logon", "Locale", null);
            assertNull(SettingsStore.getValue("Logon", "Locale", null));
        } finally {
            AppLog.setDebugMode(true);
        }
    }
}
