/*
 * Turns a mouse release into a "click" ActionEvent on the IconActionBase target, copying the
 * component, event id, time and modifiers from the mouse event.
 */
package obtator.jclient;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class ClickActionListener
extends MouseAdapter {
    final IconActionBase target;

    ClickActionListener(IconActionBase iconActionBase) {
        this.target = iconActionBase;
    }

    /**
     * In test mode the action fires only when the release point lies inside the component, 0 <= x
     * < width and 0 <= y < height. For example, a 100x20 component released at (50, 25) fires
     * nothing. Outside test mode only x < width is checked.
     */
    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        Point point = mouseEvent.getPoint();
        JComponent jComponent = (JComponent)mouseEvent.getSource();
        boolean bl = LoginFrame.isTestMode();
        int n = point.x;
        block7: {
            block6: {
                if (!bl) break block6;
                if (n < 0) {
                    return;
                }
                n = point.y;
            }
            if (bl) {
                if (n < 0) {
                    return;
                }
                n = point.x;
            }
            int n2 = jComponent.getWidth();
            if (bl) {
                if (n >= n2) {
                    return;
                }
                n = point.y;
                n2 = jComponent.getHeight();
            }
            if (n >= n2) break block7;
            this.target.actionPerformed(new ActionEvent(jComponent, mouseEvent.getID(), "click", mouseEvent.getWhen(), mouseEvent.getModifiers()));
        }
    }
}
