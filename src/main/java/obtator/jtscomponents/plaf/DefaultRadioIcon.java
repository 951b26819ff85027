/*
 * Paints a square radio-button icon from the current text palette: a filled circle, then, when
 * RenderFlags.active() is nonzero, a dot for a selected button and an outline around it. Fill and
 * dot colors switch to their disabled variants from the button model's enabled state, and the size
 * is fixed at construction.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

import obtator.AppInfo;

public class DefaultRadioIcon implements Icon {
    private final int size;
    private static final int SIZE = 8;

    public DefaultRadioIcon() {
        // The base size 8 goes through AppInfo.scale, and both width and height report the result.
        this(AppInfo.scale(8));
    }

    protected DefaultRadioIcon(int size) {
        this.size = size;
    }

    public int getIconHeight() {
        return this.size;
    }

    public int getIconWidth() {
        return this.getIconHeight();
    }

    public void paintIcon(Component c, Graphics graphics, int x, int y) {
        Graphics2D g2d = (Graphics2D)graphics;
        int n = RenderFlags.active();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The component must be an AbstractButton, since its model supplies the enabled and
        // selected states.
        ButtonModel model = ((AbstractButton)c).getModel();
        Palette palette = ThemeManager.getCurrentTextPalette();
        Color fillColor = model.isEnabled() ? palette.getRadioFill() : palette.getDisabledRadioFill();
        Color selectedShadowColor = model.isEnabled() ? palette.getRadioDot() : palette.getDisabledRadioDot();
        graphics.translate(x, y);
        Color oldColor = graphics.getColor();
        Stroke oldStroke = g2d.getStroke();
        int size = this.getIconHeight();
        graphics.setColor(fillColor);
        graphics.fillOval(0, 0, size, size);
        if (n != 0) {
            if (model.isSelected()) {
                // The dot's margin is a third of the size rounded up to an even number so it
                // splits into equal halves: size 10 gives 3, then 4, a 6-pixel dot at offset 2.
                int howShort = size / 3;
                int adjustedHowShort = howShort + howShort % 2;
                graphics.setColor(selectedShadowColor);
                int quarter = adjustedHowShort / 2;
                graphics.fillOval(quarter, quarter, size - adjustedHowShort, size - adjustedHowShort);
            }
            graphics.setColor(palette.getOutline());
            // drawOval covers its width plus one pixel, so starting at -1 with size+1 traces a
            // ring just outside the filled circle.
            graphics.drawOval(-1, -1, size + 1, size + 1);
            g2d.setStroke(oldStroke);
            graphics.setColor(oldColor);
            graphics.translate(-x, -y);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        }
    }
}
