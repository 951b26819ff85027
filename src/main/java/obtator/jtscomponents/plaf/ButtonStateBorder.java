/*
 * Paints one of four borders on a button depending on the state of its ButtonModel, and reports
 * insets large enough for any of them. With a nonzero switch value, paintBorder picks a single
 * border by precedence: disabled, then armed, then pressed, then rollover, otherwise normal. The
 * four borders are set once in the constructor and only read afterwards.
 */
package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public
class ButtonStateBorder
    extends AbstractBorder {

    protected Border normalBorder;
    protected Border rolloverBorder;
    protected Border selectedBorder;
    protected Border armedBorder;

    /**
     * None of the four borders may be null, because getBorderInsets asks every one of them for its
     * insets.
     */
    public ButtonStateBorder(Border normalBorder, Border rolloverBorder,
                              Border selectedBorder, Border armedBorder) {
        this.normalBorder = normalBorder;
        this.rolloverBorder = rolloverBorder;
        this.selectedBorder = selectedBorder;
        this.armedBorder = armedBorder;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int n = Switches.primary();
        // With a nonzero switch value, a component that is not an AbstractButton gets no border
        // painted at all.
        if (n != 0 && !(c instanceof AbstractButton)) return;
        ButtonModel model = ((AbstractButton)c).getModel();
        boolean nTest = model.isEnabled();
        if (n != 0) {
            if (!nTest) {
                normalBorder.paintBorder(c, g, x, y, width, height);
                return;
            }
            // Armed is tested before pressed, so a button that is both uses the armed border.
            if (model.isArmed()) {
                armedBorder.paintBorder(c, g, x, y, width, height);
                return;
            }
            if (model.isPressed()) {
                selectedBorder.paintBorder(c, g, x, y, width, height);
                return;
            }
            nTest = model.isRollover();
        }
        if (nTest) {
            rolloverBorder.paintBorder(c, g, x, y, width, height);
            if (n != 0) return;
        }
        normalBorder.paintBorder(c, g, x, y, width, height);
        if (n != 0) return;
        normalBorder.paintBorder(c, g, x, y, width, height);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        Insets _a = armedBorder.getBorderInsets(c);
        Insets _s = selectedBorder.getBorderInsets(c);
        Insets _r = rolloverBorder.getBorderInsets(c);
        Insets _n = normalBorder.getBorderInsets(c);

        // Each side takes the largest of the four values, so top insets of 2, 3, 1 and 4 give 4,
        // and the space reserved fits whichever border is painted.
        insets.top = Math.max(Math.max(_a.top, _s.top), Math.max(_r.top, _n.top));
        insets.left = Math.max(Math.max(_a.left, _s.left), Math.max(_r.left, _n.left));
        insets.bottom = Math.max(Math.max(_a.bottom, _s.bottom), Math.max(_r.bottom, _n.bottom));
        insets.right = Math.max(Math.max(_a.right, _s.right), Math.max(_r.right, _n.right));
        return (insets);
    }

    public Insets getBorderInsets(Component c) {
        // A fresh Insets is allocated for every call, so the caller may change the result.
        return (getBorderInsets(c, new Insets(0, 0, 0, 0)));
    }
}
