/*
 * When a popup menu it listens to is about to become invisible, this calls destroy on the
 * resources ButtonPanel.getResources returns for the owner. The visible and canceled callbacks do
 * nothing.
 */
package obtator.jtscomponents;

import java.util.Iterator;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import obtator.trader.common.TraderResource;

class PopupCleanupListener implements PopupMenuListener {

    final ButtonPanel owner;


    PopupCleanupListener(ButtonPanel _owner) {
        owner = _owner;
    }


    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        int[] flags = ButtonPanel.flags();
        // The raw iterator's items are cast to TraderResource, so anything else in the collection
        // throws ClassCastException; nothing is removed from the collection.
        Iterator it = ButtonPanel.getResources(owner).iterator();
        while (it.hasNext()) {
            ((TraderResource)it.next()).destroy();
            if (flags == null) break;
        }
    }


    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}


    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {}
}
