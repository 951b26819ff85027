/*
 * Mouse listener for dragging a component: a press creates a WindowDragger at the press point,
 * each drag event moves the component through it, and a release discards it.
 */
package obtator.feature.welcome;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 *
 * Implement WindowDragger into MouseListener
 */
class DragListener implements MouseListener, MouseMotionListener {

    private WindowDragger dragger;

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Created fresh on every press, so each drag is measured from the component's location at
        // that moment.
        dragger = new WindowDragger(e.getComponent(), e.getPoint());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dragger = null;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point point = e.getPoint();
        if (dragger != null) {
            dragger.dragTo(point);
        } else {
            // When no press was recorded, this drag event only sets up the dragger, and movement
            // starts with the next drag event.
            dragger = new WindowDragger(e.getComponent(), point);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

}
