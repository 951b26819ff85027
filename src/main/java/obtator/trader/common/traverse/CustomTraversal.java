/*
 * Hands the root, then each descendant with a parent before its children, to the visitor's attach
 * or detach method; both follow one path, so on an unchanged tree detach reaches the same
 * components in the same order.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

/**
 * Walks the whole tree depth first, the root included, skipping nothing.
 */
class CustomTraversal implements Traversal {
   private final ComponentVisitor callback;
   private final Container root;

   CustomTraversal(ComponentVisitor callback, Container root) {
      this.callback = callback;
      this.root = root;
   }

   @Override
   public void attach() {
      walk(root, true);
   }

   @Override
   public void detach() {
      walk(root, false);
   }

   private void walk(Component comp, boolean attach) {
      if (attach) {
         callback.attachComponent(comp);
      } else {
         callback.detachComponent(comp);
      }
      if (comp instanceof Container) {
         // The child array is read once this container is reached, so children added to it during
         // the walk are missed.
         for (Component child : ((Container) comp).getComponents()) {
            walk(child, attach);
         }
      }
   }
}
