package obtator.jconnection;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.ji18n.Messages;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;
import stubs.gateway.Gateway;
import stubs.gateway.GatewayAuth;

/** A wrong password while the password-reset page is known: the reset prompt, not the plain error. */
class PasswordResetPromptTest {
    @TempDir
    static Path settings;

    @Test
    void wrongPasswordOpensTheResetPrompt() throws Exception {
        Gateway gateway = SessionConnectionTest.startGateway(settings);
        try {
            gateway.setAuth(GatewayAuth::new);
            MiscUrls.applyMiscUrls("pass_reset=http://localhost/reset|nossl=1", false);
            SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord("demo1", "guess")).onShown(false));
            await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof PasswordResetPromptDialog
                    && ((PasswordResetPromptDialog) w).getTitle().equals(Messages.get("Login_failed"))), 20000);
            Window prompt = ConnectionDialogsTest.click(ConnectionDialogsTest.text(TagKeys.OK.translate()));
            await(() -> !prompt.isDisplayable(), 20000);
            assertTrue(gateway.log().stream().anyMatch(l -> l.startsWith("auth failed")), gateway.log()::toString);
        } finally {
            MiscUrls.applyMiscUrls("pass_reset=|nossl=1", false);
            SessionConnectionTest.end((SessionConnection) ConnectionRegistry.getCurrent(), gateway);
        }
    }
}
