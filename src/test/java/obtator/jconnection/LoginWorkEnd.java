package obtator.jconnection;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import obtator.jsetting.SettingsStore;

/**
 * Ends every test (registered in META-INF/services): waits until the login threads it started have
 * ended, so none writes into its settings folder after JUnit deletes it, and forgets that folder.
 */
public class LoginWorkEnd implements AfterEachCallback {
    @Override
    public void afterEach(ExtensionContext context) throws Exception {
        // If a login thread still runs after 20 s, await fails this test rather than the next.
        SessionConnectionTest.await(SessionConnectionTest::loginWorkEnded, 20000);
        SettingsStore.setSettingsDir(null);
    }
}
