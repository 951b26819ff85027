package obtator.jconnection;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.trader.common.tag.TagKeys;
import stubs.gateway.Gateway;

/** Each connection dialog opened by the server event of the gateway stand-in, and its buttons. */
public class ConnectionDialogsTest {
    /**
     * Static, so JUnit makes one folder for the whole class and every test shares it.
     */
    @TempDir
    static Path settings;
    private Gateway gateway;
    private SessionConnection session;

    @BeforeEach
    void start() throws Exception {
        gateway = SessionConnectionTest.startGateway(settings);
    }

    @AfterEach
    void stop() throws Exception {
        SessionConnectionTest.end(session, gateway);
    }

    /**
     * Returns the session's AbstractConnection, whose state the tests poll after a button is
     * clicked.
     */
    private AbstractConnection login(String event) throws Exception {
        gateway.setEvent(event);
        session = SessionConnectionTest.logIn(gateway);
        // The event is sent once: a login again after the dialog gets none.
        SessionConnectionTest.await(() -> gateway.log().stream().anyMatch(l -> l.startsWith("send 519")), 20000);
        // This is cleared only after the 519 was sent; cleared sooner, the first login could get
        // no event at all.
        gateway.setEvent(null);
        return (AbstractConnection) SessionConnection.getSessionOf(session);
    }

    /**
     * Counts the 521 requests the gateway received: two or more means the client connected again
     * after a button.
     */
    private long connects() {
        return gateway.log().stream().filter(l -> l.startsWith("recv 521")).count();
    }

    /** Waits for a shown window holding a button that passes the test, and clicks it. */
    public static Window click(Predicate<AbstractButton> button) throws Exception {
        // a need-SSL reconnect waits up to 17 s (ConnectionRetryPolicy) before its certificate dialog
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // Hidden windows stay in Window.getWindows(), so only showing ones are searched.
                AbstractButton b = w.isShowing() ? find(w, button) : null;
                if (b != null) {
                    // The showing holds the tree lock until its shown event, on which a box clears
                    // its last answer, is queued; the click comes after it. The listeners are fired
                    // directly: a click would also paint the pressed button.
                    synchronized (w.getTreeLock()) { }
                    SwingUtilities.invokeLater(() -> {
                        for (ActionListener l : b.getActionListeners()) {
                            l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
                        }
                    });
                    // This returns before the listeners have run, so callers wait on the effects
                    // themselves.
                    return w;
                }
            }
            Thread.sleep(50);
        }
        // fail always throws; its generic return type only lets it stand as the return value.
        return fail("no window with the button");
    }

    /**
     * Searches depth first in component order and returns the first match, or null when none
     * passes.
     */
    static AbstractButton find(Container c, Predicate<AbstractButton> button) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && button.test((AbstractButton) child)) {
                return (AbstractButton) child;
            }
            AbstractButton b = child instanceof Container ? find((Container) child, button) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the first JLabel that has an icon, depth first, or null.
     */
    static JLabel iconLabel(Container c) {
        for (Component child : c.getComponents()) {
            JLabel l = child instanceof JLabel && ((JLabel) child).getIcon() != null ? (JLabel) child
                : child instanceof Container ? iconLabel((Container) child) : null;
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Matches the exact text only; a button with null text never matches.
     */
    public static Predicate<AbstractButton> text(String text) {
        return b -> text.equals(b.getText());
    }

    @Test
    void competitionContinueGoesOnWithTheLogon() throws Exception {
        AbstractConnection connection = login("competition");
        // The dialog paints its warning icon (from its white mask) and its focused Continue button
        // with the focus glow around it, not black over it.
        SessionConnectionTest.await(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof ContinueLoginButton, 20000);
        SwingUtilities.invokeAndWait(() -> {
            Component button = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            Window w = SwingUtilities.getWindowAncestor(button);
            // A new TYPE_INT_RGB image starts black, so a spot left unpainted also reads 0.
            BufferedImage img = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
            w.paint(img.getGraphics());
            // This is a point at the middle of the button's top edge, 3 px in, where the glow and
            // the border meet.
            Point p = SwingUtilities.convertPoint(button, button.getWidth() / 2, 3, w);
            // The mask drops the alpha byte; 0 is then pure black.
            assertNotEquals(0, img.getRGB(p.x, p.y) & 0xffffff, "button painted black");
            JLabel icon = iconLabel(w);
            p = SwingUtilities.convertPoint(icon, icon.getWidth() / 2, icon.getHeight() / 2, w);
            assertNotEquals(0, img.getRGB(p.x, p.y) & 0xffffff, "icon painted black");
        });
        Window dialog = click(b -> b instanceof ContinueLoginButton);
        assertTrue(dialog instanceof LoginDialog);
        SessionConnectionTest.await(() -> !dialog.isShowing() && AbstractConnection.getState(connection) == 0, 20000);
        assertTrue(session.isConnected());
    }

    @Test
    void demoNotAllocatedTryAgainLogsInAgain() throws Exception {
        login("demo");
        click(text(TagKeys.TRY_AGAIN.toString()));
        // Two connects: the first login's and the one after Try again.
        SessionConnectionTest.await(() -> connects() >= 2, 20000);
    }

    @Test
    void reloginConnectsAgain() throws Exception {
        login("relogin");
        Window panel = click(text(TagKeys.RELOGIN.translate()));
        assertTrue(panel instanceof ConnectionPanel);
        SessionConnectionTest.await(() -> connects() >= 2, 20000);
    }
}
