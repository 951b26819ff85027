/*
 * Passes a component to SmartLineBorder.trackComponent on hierarchy changes; when
 * RenderFlags.inactive() is zero, only events carrying the SHOWING_CHANGED bit (4) get through.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class ShowingListener implements HierarchyListener {
    ShowingListener() {
    }

    public void hierarchyChanged(HierarchyEvent e) {
        int n = RenderFlags.inactive();
        if (n == 0) {
            if ((e.getChangeFlags() & 4L) == 0L) return;
        }
        SmartLineBorder.trackComponent(e.getComponent());
    }
}
