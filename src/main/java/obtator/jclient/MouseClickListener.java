/*
 * Any mouse click on the listened component calls WanLoginChecker.finish for the checker given at
 * construction.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickListener
extends MouseAdapter {
    final WanLoginChecker target;

    MouseClickListener(WanLoginChecker wanLoginChecker) {
        this.target = wanLoginChecker;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        WanLoginChecker.finish((WanLoginChecker)this.target);
    }
}
