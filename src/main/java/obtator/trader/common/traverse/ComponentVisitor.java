package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * Callback that a traversal calls for each component it attaches or detaches.
 */
public interface ComponentVisitor {

   ComponentVisitor attacher = new AttachVisitor();
   ComponentVisitor detacher = new Displayable();

   void attachComponent(Component comp);

   void detachComponent(Component comp);
}
