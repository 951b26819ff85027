package obtator.jclient.readonly;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.Launcher;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.SmsCodeDialog;
import obtator.jauthentication.TokenType;
import obtator.jclient.LoginWindow;
import obtator.jclient.login.ConfigDirectory;
import obtator.jclient.login.LoginRecord;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.SessionConnection;
import obtator.jsetting.JtsSettings;
import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.common.tag.TagKeys;
import stubs.gateway.Gateway;
import stubs.gateway.GatewayAuth;

/** "Enter read-only" in the second-factor dialog of a login from the login window. */
class ReadOnlyLoginTest {

    private Gateway gateway;

    @BeforeEach
    void start(@TempDir Path settings) throws Exception {
        Launcher.applyLookAndFeelTheme();
        MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(ThemeManager.getCurrentName()));
        UIManager.setLookAndFeel(LauncherLookAndFeel.class.getName());
        JtsSettings.getInstance().setJtsDir(settings.toString());
        JtsSettings.getInstance().setConfigDirectories(new ConfigDirectory[] {new ConfigDirectory(settings.toString())});
        GatewayAuth.forgetTokens();
        AuthenticationHandler.clearSessionTokens();
        gateway = new Gateway(0, Files.writeString(settings.resolve("users.txt"), "user sam sampw sms -\n"), false);
        JtsSettings.getInstance().setConnectionEndpoint("localhost", gateway.getPort());
        JtsSettings.getInstance().getConnection().setSslRequired(Boolean.FALSE);
    }

    @AfterEach
    void stop() throws Exception {
        if (ConnectionRegistry.getCurrent() instanceof SessionConnection) {
            SessionConnection session = (SessionConnection) ConnectionRegistry.getCurrent();
            session.closeSession(session.getSessionId(), "test end");
        }
        gateway.close();
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(w -> {
            if (w instanceof Dialog) {
                w.dispose();
            } else {
                w.setVisible(false);
            }
        }));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
                    : k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    void enterReadOnlySkipsTheSecondFactor() throws Exception {
        SwingUtilities.invokeAndWait(() -> new LoginWindow(JtsSettings.getInstance(), new LoginRecord("sam", "sampw")).onShown(false));
        String label = TagKeys.ENTER_READ_ONLY.getText();
        AbstractButton[] enter = new AbstractButton[1];
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof SmsCodeDialog && w.isShowing()
                && (enter[0] = button((Container) w, label)) != null));
        SwingUtilities.invokeAndWait(enter[0]::doClick);
        await(() -> gateway.log().contains("read-only ok sam") && gateway.log().contains("auth ok sam"));
        await(() -> AuthenticationHandler.getSessionToken() != null);
        assertEquals(TokenType.TWSRO, AuthenticationHandler.getSessionToken().getType());
    }
}
