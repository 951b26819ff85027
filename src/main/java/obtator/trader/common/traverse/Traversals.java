package obtator.trader.common.traverse;

import java.awt.Container;

/**
 * The two walks ComponentTraverser wraps.
 */
final class Traversals {

   private Traversals() {
   }

   /** follows components added to the tree later as well */
   static Traversal shadowing(ComponentVisitor visitor, Container root) {
      // An attach-mode tree traversal, so it binds a container listener.
      return ContainerTreeTraversal.forAttach(visitor, root);
   }

   /** covers the components present when it runs */
   static Traversal direct(ComponentVisitor visitor, Container root) {
      // No listener is bound, so later additions are missed.
      return ContainerTreeTraversal.forDetach(visitor, root);
   }
}
