package obtator.trader.common.traverse;

import java.awt.Component;

import obtator.AppInfo;

/**
 * Registers each visited component for font scaling once it becomes displayable.
 */
class AttachVisitor implements ComponentVisitor {
   @Override
   public void visit(Component comp) {
      // AppInfo.attach does the registration; this visitor adds no filtering of its own.
      AppInfo.attach(comp);
   }
}
