package obtator.feature.welcome;

import java.awt.Component;
import java.awt.Point;

/**
 *
 * GUI utility which make window moving by mouse press on
 * any other window element (non component)
 */
public class WindowDragger {
    
    private final Component    component;
    private final Point        origin = new Point();
    private final Point        start  = new Point();
    
    /**
     * Install DragListner to the component
     * @param component GUI component on which dragging is needed
     */
    public static void installOn(Component component) {
        // One listener takes both press or release events and motion events, so it keeps a single
        // drag state.
        final DragListener listener = new DragListener();
        component.addMouseListener(listener);
        component.addMouseMotionListener(listener);
    }

    WindowDragger(Component component, Point start) {
        this.component = component;
        if (this.component != null) {
            // The start location is in parent coordinates and is the base that each drag offset is
            // added to.
            this.component.getLocation(this.start);            
        }
        if (start != null) {
            // The press point is turned into screen coordinates because the component moves under
            // the mouse.
            origin.setLocation(start);
            if (component.isShowing()) {
                Point cl = component.getLocationOnScreen();
                origin.x += cl.x;
                origin.y += cl.y;
            }
        }
    }

    void dragTo(Point mouse) {
        if (component == null || mouse == null) {
            return;
        }
        if (component.isShowing()) {
            Point cl = component.getLocationOnScreen();
            mouse.x += cl.x;
            mouse.y += cl.y;
            // Example: start at (100,50), press at screen (210,70), mouse now at screen (230,90)
            // gives location (120,70). The passed Point is modified in place.
            component.setLocation(start.x + (mouse.x - origin.x), start.y + (mouse.y - origin.y));            
        }
    }
}
