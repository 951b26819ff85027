package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * Callback that a traversal calls for each component: attaching a component visits it, detaching
 * leaves it.
 */
public interface ComponentVisitor {

   ComponentVisitor attacher = new AttachVisitor();
   ComponentVisitor detacher = new Displayable();

   void visit(Component comp);

   default void leave(Component comp) {
   }

   default void attachComponent(Component comp) {
      visit(comp);
   }

   default void detachComponent(Component comp) {
      leave(comp);
   }
}
