/*
 * Paints an outline over a check box's icon and works out where that icon sits inside the
 * component. paintEffect strokes an anti-aliased rectangle the size of the UI's default icon, in
 * the "ModernSystemblue" colour adjusted with OPACITY_60. getIconOffset builds the drawing origin
 * from the border insets, centring CheckBoxIcon icons vertically. Both methods take the icon from
 * the linked check box UI.
 */
package obtator.jtscomponents.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.jtscomponents.effect.PaintEffect;
import obtator.jtscomponents.plaf.modern.ModernColorAdjustment;

/**
 * Effect painted around the icon of a LauncherCheckBox.
 */
class LauncherCheckBoxEffect extends PaintEffect {

    /**
     * The UI whose default icon sets the outline size and decides whether the icon is centred.
     */
    final LauncherCheckBoxUI checkBoxUI;

    LauncherCheckBoxEffect(LauncherCheckBoxUI checkBoxUI) {
        this.checkBoxUI = checkBoxUI;
    }

    @Override
    public void paintEffect(Graphics g, Component c) {
        Graphics2D g2 = (Graphics2D) g;
        // A BasicStroke is centred on the path, so this 3-pixel line spreads past the icon edges
        // on both sides.
        BasicStroke stroke = new BasicStroke((float) 3);
        g2.setStroke(stroke);


        Color color = UIManager.getColor("ModernSystemblue");
        color = ModernColorAdjustment.adjustColor(color, ModernColorAdjustment.OPACITY_60);

        g2.setColor(color);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        Icon icon = checkBoxUI.getDefaultIcon();
        int iconHeight = icon.getIconHeight();
        int iconWidth = icon.getIconWidth();

        g2.drawRect(0, 0, iconWidth, iconHeight);

    }


    @Override
    public Point getIconOffset(Component c) {
        int flag = PaintFlags.current();
        int offsetY = 0;

        JCheckBox checkBox = null;
        // With a non-zero flag, components that are not check boxes, and missing borders, fall
        // back to defaultOffset; with flag zero the component and its border are used as given.
        if (flag != 0) {
            if (!(c instanceof JCheckBox)) {
                return defaultOffset;
            } else {
                checkBox = (JCheckBox) c;
            }
        } else {
            checkBox = (JCheckBox) c;
        }

        Border border = null;
        if (flag != 0) {
            border = checkBox.getBorder();
            if (border == null) {
                return defaultOffset;
            }
        } else {
            border = checkBox.getBorder();
        }

        Insets borderInsets = border.getBorderInsets(c);

        int height = c.getHeight();

        boolean centerVertically = checkBoxUI.getDefaultIcon() instanceof CheckBoxIcon;
        if (flag != 0) {
            if (centerVertically) {
                // Example: height 24, icon height 13, insets top 2 and bottom 2 give (24-13-2-2)/2
                // = 3 by integer division, so the icon starts 5 pixels down.
                offsetY = (height - checkBoxUI.getDefaultIcon().getIconHeight() - borderInsets.top - borderInsets.bottom) / 2;
            }
        } else {
            // With flag zero there is no centring, only a fixed 1-pixel shift for CheckBoxIcon
            // icons.
            offsetY = centerVertically ? 1 : 0;
        }

        // The left inset moves the icon past the border; the vertical offset is added to the top
        // inset.
        return new Point(borderInsets.left, borderInsets.top + offsetY);
    }
}
