/*
 * Sends every move or resize of an ancestor of a listened component to
 * SmartLineBorder.trackComponent, which updates its showing set and clears its neighbor caches.
 */
package obtator.jtscomponents.plaf;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

final class AncestorBoundsListener implements HierarchyBoundsListener {
    AncestorBoundsListener() {
    }

    public void ancestorResized(HierarchyEvent e) {
        SmartLineBorder.trackComponent(e.getComponent());
    }

    public void ancestorMoved(HierarchyEvent e) {
        SmartLineBorder.trackComponent(e.getComponent());
    }
}
