package obtator.trader.common.traverse;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Container listener of an attach traversal: components added later are attached, removed ones
 * detached.
 */
class AttachContainerListener implements ContainerListener {
   final ContainerTreeTraversal owner;

   AttachContainerListener(ContainerTreeTraversal owner) {
      this.owner = owner;
   }

   @Override
   public void componentAdded(ContainerEvent e) {
      // Goes through visit, so an added container is walked as a whole subtree.
      ContainerTreeTraversal.visitComponent(owner, e.getChild(), true);
   }

   @Override
   public void componentRemoved(ContainerEvent e) {
      // Removal passes false, so the removed component is detached.
      ContainerTreeTraversal.visitComponent(owner, e.getChild(), false);
   }
}
