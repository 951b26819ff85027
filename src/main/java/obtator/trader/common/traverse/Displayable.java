package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * Marks each visited component for a new layout, so the next validation sizes it again.
 */
class Displayable implements ComponentVisitor {
   @Override
   public void visit(Component comp) {
      // Only marks it; the new layout happens at the next validate.
      comp.invalidate();
   }
}
