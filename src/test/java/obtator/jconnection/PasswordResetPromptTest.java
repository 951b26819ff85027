/*
 * Logs in with a wrong password after a password-reset page has been set in MiscUrls, and expects
 * a PasswordResetPromptDialog titled with the login-failed message. The test then clicks the link
 * in the dialog's message, with a shell script standing as the Linux browser. It checks the script
 * received the reset URL, presses OK, and waits for the prompt to be disposed. The misc URL is
 * cleared and the session ended in finally because both are process-wide.
 */
package obtator.jconnection;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextPane;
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
        // The stub uses the class's static temp folder as its settings folder.
        Gateway gateway = SessionConnectionTest.startGateway(settings);
        try {
            // The gateway log is checked at the end for an auth failed line from this login.
            gateway.setAuth(GatewayAuth::new);
            // The pass_reset entry sets the reset page the prompt links to.
            MiscUrls.applyMiscUrls("pass_reset=http://localhost/reset|nossl=1", false);
            SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord("demo1", "guess")).onShown(false));
            await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof PasswordResetPromptDialog
                    && ((PasswordResetPromptDialog) w).getTitle().equals(Messages.get("Login_failed"))), 20000);
            // Its link opens the misc URL page in the browser (a script standing in for it).
            Path opened = settings.resolve("opened.txt"), browser = Files.writeString(settings.resolve("browser.sh"), "#!/bin/sh\necho \"$1\" > " + opened + "\n");
            // The script must be executable to be run as the browser.
            assertTrue(browser.toFile().setExecutable(true));
            // The browser map key and the sh script tie this step to a Linux-style system.
            JtsSettings.getInstance().setBrowserMap(Map.of("linux_browser", browser.toString()));
            SwingUtilities.invokeAndWait(() -> {
                JDialog dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof PasswordResetPromptDialog && w.isShowing()).findFirst().get();
                // Relies on the content pane's first child holding the icon, the message pane and
                // OK, in that order; index 1 is the message pane.
                JTextPane pane = (JTextPane) ((Container) dialog.getContentPane().getComponent(0)).getComponent(1); // icon, message, OK
                try {
                    // A position three characters before the end of the text is taken to lie on
                    // the link; the click goes at its middle height.
                    Rectangle r = pane.modelToView2D(pane.getDocument().getLength() - 3).getBounds();
                    // The click is dispatched straight to the pane, one click with button 1, so no
                    // real mouse is needed.
                    pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, r.x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                } catch (Exception e) { throw new AssertionError(e); }
            });
            // The browser script runs apart from the event thread, so its output file is awaited.
            await(() -> Files.exists(opened), 20000);
            // click waits up to 30 s for a shown window with the OK button and fires that button's
            // listeners.
            Window prompt = ConnectionDialogsTest.click(ConnectionDialogsTest.text(TagKeys.OK.translate()));
            assertEquals("http://localhost/reset", Files.readString(opened).trim());
            // Once disposed, the dialog is no longer displayable.
            await(() -> !prompt.isDisplayable(), 20000);
            assertTrue(gateway.log().stream().anyMatch(l -> l.startsWith("auth failed")), gateway.log()::toString);
        } finally {
            // An empty pass_reset removes the page again for later tests.
            MiscUrls.applyMiscUrls("pass_reset=|nossl=1", false);
            // The session the login window opened is looked up through the registry and ended with
            // the gateway.
            SessionConnectionTest.end((SessionConnection) ConnectionRegistry.getCurrent(), gateway);
        }
    }
}
