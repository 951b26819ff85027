/*
 * Checks that focusing a field in a frame shown under LauncherLookAndFeel with the dark theme puts
 * exactly one GlowShadowEffect into the window's layered pane. The glow must target that field,
 * extend 25 pixels past it on each side, and paint a halo close to the theme's focus colour. Focus
 * moves from user to pass and back to user, so the glow must follow and must not leave an earlier
 * one behind. All Swing work goes through onEdt, and the theme name is cleared at the end.
 */
package obtator.jtscomponents.effect;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.*;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.Test;

import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;

class FocusGlowTest {

    /**
     * Runs the task on the event thread and returns its result; an exception thrown there is
     * carried out and rethrown on the caller's thread.
     */
    private static <T> T onEdt(java.util.concurrent.Callable<T> task) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> { try { r[0] = task.call(); } catch (Exception x) { e[0] = x; } });
        if (e[0] != null) throw e[0];
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    /** Waits until c has the focus and returns the glow shown in its window's layered pane. */
    private static GlowShadowEffect focus(JComponent c) throws Exception {
        onEdt(() -> c.requestFocusInWindow());
        // Focus arrives asynchronously, so this polls up to 1000 times at 20 ms, about 20 seconds;
        // if focus never comes, the assertions below fail.
        for (int i = 0; i < 1000 && !onEdt(c::isFocusOwner); i++) Thread.sleep(20);
        return onEdt(() -> {
            assertSame(c, BlurEffects.getFocusListener().getFocusedComponent());
            GlowShadowEffect glow = null;
            // Every layered-pane child is scanned, and finding a second glow fails the test, so a
            // glow left over from the previous focus is caught.
            for (Component e : c.getRootPane().getLayeredPane().getComponents())
                if (e instanceof GlowShadowEffect) { assertNull(glow, "one glow at a time"); glow = (GlowShadowEffect) e; }
            return glow;
        });
    }

    @Test
    void glowFollowsTheFocusedComponent() throws Exception {
        JFrame frame = onEdt(() -> {
            ThemeManager.setThemeName("dark");
            MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme("dark"));
            UIManager.setLookAndFeel(new LauncherLookAndFeel());
            JFrame f = new JFrame();
            f.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 40, 40));
            f.add(new JTextField("user", 10));
            f.add(new JPasswordField("pass", 10));
            f.pack();
            f.setVisible(true);
            return f;
        });
        try {
            JComponent user = (JComponent) frame.getContentPane().getComponent(0);
            JComponent pass = (JComponent) frame.getContentPane().getComponent(1);
            for (JComponent c : new JComponent[] { user, pass, user }) {
                GlowShadowEffect glow = focus(c);
                assertNotNull(glow);
                assertSame(c, glow.getTarget());
                Rectangle r = onEdt(() -> SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), glow.getParent()));
                // The expected bounds are the field's bounds in the glow parent's coordinates
                // grown by 25 on each side; a field at (40, 40) sized 110 by 20 expects (15, 15,
                // 160, 70).
                r.grow(25, 25);
                assertEquals(r, onEdt(glow::getBounds));
                // the glow paints a halo in the focus colour's hue around the field, outside its bounds
                int halo = onEdt(() -> {
                    BufferedImage img = new BufferedImage(glow.getWidth(), glow.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    glow.paint(img.getGraphics());
                    // The pixel is sampled at the horizontal centre, row 23; with the 25-pixel
                    // margin that row lies just above the field, so it belongs to the halo.
                    return img.getRGB(glow.getWidth() / 2, 23);
                });
                assertTrue(halo >>> 24 > 0, "no halo");
                java.awt.Color f = ThemeManager.getCurrent().getColors().getFocusColor(), h = new java.awt.Color(halo);
                // The summed per-channel difference must stay under 24, which allows for blending;
                // new Color(halo) ignores the alpha.
                assertTrue(Math.abs(f.getRed() - h.getRed()) + Math.abs(f.getGreen() - h.getGreen()) + Math.abs(f.getBlue() - h.getBlue()) < 24, h + " is not " + f);
            }
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
            // Clearing the theme name keeps the dark theme out of later tests.
            ThemeManager.setThemeName(null);
        }
    }
}
