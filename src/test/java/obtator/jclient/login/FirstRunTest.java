/*
 * Checks that a settings folder with no jts.ini makes the parsed start arguments report a first
 * run, and that once jts.ini holds a Logon section with a trading mode, the same folder gives an
 * ordinary start.
 */
package obtator.jclient.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FirstRunTest {

    @Test
    void firstStartInANewSettingsFolderRunsTheFirstRunStep(@TempDir Path dir) throws Exception {
        // The temp folder is still empty here, so no jts.ini exists.
        assertTrue(LoginArgs.parse(new String[] { dir.toString() }).getLoginMode().isFirstRun());
        // the settings the first run saved make the next start an ordinary one
        Files.writeString(dir.resolve("jts.ini"), "[Logon]\nTradingMode=p\n");
        assertFalse(LoginArgs.parse(new String[] { dir.toString() }).getLoginMode().isFirstRun());
    }
}
