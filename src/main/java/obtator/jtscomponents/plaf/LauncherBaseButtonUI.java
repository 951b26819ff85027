/*
 * Swing button delegate that extends Metal button painting with blur effects and a three-band
 * gradient background. One shared instance serves every button, so it keeps no per-button state.
 * installUI and uninstallUI attach and remove the blur effects. update, paintButtonPressed and
 * paintHighlightShadow draw the gradient from the Button.highlight and Button.shadow defaults
 * around the component's background colour.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.metal.MetalButtonUI;

import obtator.jtscomponents.effect.BlurEffects;

/**
 * Base button UI that installs the launcher's effects on buttons.
 */
public class LauncherBaseButtonUI extends MetalButtonUI {

    /**
     * createUI returns this one object for every component, so any per-button data must live on
     * the component, not in this class.
     */
    private static final BasicButtonUI sharedInstance = new LauncherBaseButtonUI();
    /**
     * The inherited default installation uses this prefix to build the keys it looks up, such as
     * those beginning with "Button.".
     */
    private static final String propertyPrefix = "Button" + ".";

    public static ComponentUI createUI(JComponent b) {
        return sharedInstance;
    }

    @Override
    protected String getPropertyPrefix() {
        return propertyPrefix;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Runs after the superclass install; uninstallUI removes the effects in the same order,
        // after the superclass uninstall.
        BlurEffects.install(c);

    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        BlurEffects.uninstall(c);
    }

    private static final String highlightKey = "Button.highlight";
    private static final String shadowKey = "Button.shadow";

    @Override
    public void update(Graphics g, JComponent c) {
        int flag = PaintFlags.current();
        AbstractButton button = (AbstractButton) c;
        // A zero flag stops all painting here, including the background.
        if (flag == 0) {
            return;
        }

        // filled, enabled buttons get the highlight and shadow background before the regular paint
        if (button.isContentAreaFilled() && c.isEnabled()) {
            paintHighlightShadow(g, c);
            // Calling paint directly skips super.update, which would fill an opaque background
            // over the gradient just drawn.
            paint(g, c);
        } else {
            super.update(g, c);
        }
    }

    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        // override do not paint anything
    }

    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        if (b.isContentAreaFilled()) {
            // A pressed, filled button gets the same gradient instead of Metal's pressed fill;
            // unfilled buttons get nothing.
            paintHighlightShadow(g, b);
        }
    }

    private static void paintHighlightShadow(Graphics g, JComponent c) {
        Color highlight = UIManager.getColor(highlightKey);
        Color shadow = UIManager.getColor(shadowKey);
        Color borderColor = c.getBackground();

        ButtonPainter.paintTriSplitGradient(g, c, shadow, borderColor, highlight);
    }

}
