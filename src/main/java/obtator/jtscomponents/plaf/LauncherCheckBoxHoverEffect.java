package obtator.jtscomponents.plaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;

/**
 * The check box ring of LauncherCheckBoxEffect, drawn only while the mouse is over the box.
 */
class LauncherCheckBoxHoverEffect extends LauncherCheckBoxEffect {

    LauncherCheckBoxHoverEffect(LauncherCheckBoxUI checkBoxUI) {
        super(checkBoxUI);
    }

    @Override
    public void paintEffect(Graphics g, Component c) {
        // Non-buttons and buttons without rollover never get the ring.
        if (c instanceof AbstractButton && ((AbstractButton) c).getModel().isRollover()) {
            super.paintEffect(g, c);
        }
    }
}
