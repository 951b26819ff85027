package obtator.trader.common.traverse;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Container listener of an attach traversal: components added later are attached, removed ones
 * detached.
 */
class TimerSlot implements ContainerListener {
   final ContainerTreeTraversal owner;

   TimerSlot(ContainerTreeTraversal owner) {
      this.owner = owner;
   }

   @Override
   public void componentAdded(ContainerEvent e) {
      ContainerTreeTraversal.visitComponent(owner, e.getChild(), true);
   }

   @Override
   public void componentRemoved(ContainerEvent e) {
      ContainerTreeTraversal.visitComponent(owner, e.getChild(), false);
   }
}
