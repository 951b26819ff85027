/*
 * Maps a mode marker to a Traversal implementation for a visitor and root container. The five
 * WindowConfig markers are created once in the static block, and create compares them by identity,
 * so only these exact instances are recognised and any other WindowConfig is rejected.
 */
package obtator.trader.common.traverse;

import java.awt.Container;

public class TraverserFactory {

   public static final WindowConfig detachMode;
   public static final WindowConfig attachMode;
   public static final WindowConfig attachDirectMode;
   public static final WindowConfig attachTableMode;
   public static final WindowConfig customMode;

   public static Traversal attach(ComponentVisitor callback, Container root) {
      return create(attachMode, callback, root);
   }

   public static Traversal detach(ComponentVisitor callback, Container root) {
      return create(detachMode, callback, root);
   }

   public static Traversal create(WindowConfig mode, ComponentVisitor callback, Container root) {
      boolean scaled = FontScaler.getScaleMode() != 0;
      // With scale mode zero only attachMode is accepted, and it yields a CustomTraversal rather
      // than the container tree walk; every other mode, detachMode included, reaches the
      // exception.
      if(scaled) {
         if(mode == attachMode) {
            return ContainerTreeTraversal.forAttach(callback, root);
         }
         if(mode == detachMode) {
            return ContainerTreeTraversal.forDetach(callback, root);
         }
         if(mode == attachDirectMode) {
            return ComponentTraverser.create(callback, root);
         }
         if(mode == attachTableMode) {
            return TableHeaderTraverser.createForHeaders(callback, root);
         }
         if(mode == customMode) {
            return new CustomTraversal(callback, root);
         }
      } else if(mode == attachMode) {
         return new CustomTraversal(callback, root);
      }

      // A null mode also ends here.
      throw new IllegalArgumentException("can\'t recognize type [" + mode + "]");
   }

   private TraverserFactory() {
   }

   static {
      detachMode = new WindowConfig(null);
      attachMode = new WindowConfig(null);
      attachDirectMode = new WindowConfig(null);
      attachTableMode = new WindowConfig(null);
      customMode = new WindowConfig(null);
   }
}
