/*
 * Walks a Swing component tree from a root container and reports components to a ComponentVisitor
 * as attached or detached; which one is fixed by the factory method used. With FontScaler's scale
 * mode non-zero, traverseChildren goes depth first: it reports a container, then recurses into
 * child containers and hands other children to applyToComponent, pruning subtrees that
 * isRendererOrEditor flags. Attach traversals also register their container listener on each
 * container they pass, and visitComponent feeds later additions through visit. Each method rereads
 * the scale mode on every call.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerListener;

import javax.swing.CellEditor;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.Renderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class ContainerTreeTraversal implements Traversal {

   private static final boolean attach = true;
   private static final boolean detach = false;

   private final Container root;

   /**
    * Set from the attach flag, so it is true only for forAttach instances; it decides whether a
    * listener exists and gets registered.
    */
   private final boolean recursive;

   private final ComponentVisitor callback;

   public static Traversal forAttach(ComponentVisitor callback, Container root) {
      return new ContainerTreeTraversal(callback, root, attach);
   }

   public static Traversal forDetach(ComponentVisitor callback, Container root) {
      return new ContainerTreeTraversal(callback, root, detach);
   }

   private ContainerTreeTraversal(ComponentVisitor callback, Container root, boolean recursive) {
      this.callback = callback;
      this.root = root;
      this.recursive = recursive;
      // Detach traversals get a null listener, which is why updateListener returns early for them
      // when scale mode is set.
      listener = this.recursive ? new AttachContainerListener(this) : null;
   }

   /**
    * With scale mode set, a container is descended rather than reported, and any other component
    * goes to attachComponent or detachComponent by the flag; with scale mode zero, a container
    * gets both calls in turn and a plain component only detachComponent.
    */
   private void visit(Component comp, boolean attach) {
      boolean scaled = FontScaler.getScaleMode() != 0;
      boolean check = comp instanceof Container;
      if(scaled) {
         if(check) {
            this.traverseChildren((Container)comp, attach);
            return;
         }

         check = attach;
      }

      if(check) {
         this.callback.attachComponent(comp);
         if(scaled) {
            return;
         }
      }

      this.callback.detachComponent(comp);
   }

   @Override
   public void attach() {
      this.traverseChildren(this.root, attach);
   }

   @Override
   public void detach() {
      this.traverseChildren(this.root, detach);
   }

   private final ContainerListener listener;
   private void updateListener(Container container, boolean isBind) {
      boolean scaled = FontScaler.getScaleMode() != 0;
      boolean check = this.recursive;
      if(scaled) {
         if(!check) {
            return;
         }

         check = isBind;
      }

      if(check) {
         // Removing before adding keeps a container that is walked again from holding the same
         // listener twice.
         container.removeContainerListener(this.listener);
         container.addContainerListener(this.listener);
         if(scaled) {
            return;
         }
      }

      container.removeContainerListener(this.listener);
   }

   private void traverseChildren(Container parent, boolean attach) {
      boolean scaled = FontScaler.getScaleMode() != 0;
      if(parent != null) {
         boolean skip = isRendererOrEditor(parent);
         if(scaled) {
            if(skip) {
               return;
            }

            this.updateListener(parent, attach);
            this.applyToComponent(attach, parent);
         }

         // When scale mode is set, skip is false by this point, so the loop starts at the first
         // child.
         int i = skip?1:0;

         for(; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if(scaled && comp instanceof Container) {
               this.traverseChildren((Container)comp, attach);
            } else if(comp != null) {
               this.applyToComponent(attach, comp);
            }

            // With scale mode zero only the first child is handled.
            if(!scaled) {
               break;
            }
         }

         if(scaled && !(parent instanceof JMenu)) {
            return;
         }

         // A menu keeps its items in its popup menu, not among its own children.
         JMenu menu = (JMenu)parent;
         // JMenu.getMenuComponent reads the popup menu's children, so the popup walk after this
         // loop passes these items to the callback a second time.
         for(int i1 = 0; i1 < menu.getMenuComponentCount(); i1++) {
            Component menuItem = menu.getMenuComponent(i1);
            if(!scaled) {
               return;
            }

            if(menuItem instanceof Container) {
               this.traverseChildren((Container)menuItem, attach);
            } else if(menuItem != null) {
               this.applyToComponent(attach, menuItem);
            }
         }

         this.traverseChildren(menu.getPopupMenu(), attach);
      }
   }

   private void applyToComponent(boolean attach, Component comp) {
      boolean scaled = FontScaler.getScaleMode() != 0;
      boolean check = isRendererOrEditor(comp);
      if(scaled) {
         if(check) {
            return;
         }

         check = attach;
      }

      if(check) {
         this.callback.attachComponent(comp);
         if(scaled) {
            return;
         }
      }

      this.callback.detachComponent(comp);
   }

   // Renderers, editors and components placed in tables are left out of the traversal.
   private static boolean isRendererOrEditor(Component comp) {
      // With a non-zero base DPI only table cell renderers count; the wider list below applies
      // only when the base DPI is zero.
      boolean baseDpiSet = FontScaler.getBaseDpi() != 0;
      if(baseDpiSet) {
         return comp instanceof TableCellRenderer;
      }

      if(comp == null) {
         return true;
      }

      return comp instanceof TableCellRenderer || comp instanceof ListCellRenderer || comp instanceof Renderer || comp instanceof TreeCellRenderer || comp instanceof CellEditor || comp instanceof NonTraversable || comp.getParent() instanceof JTable;
   }

   // Entry point for the container listener.
   static void visitComponent(ContainerTreeTraversal traverser, Component comp, boolean attach) {
      traverser.visit(comp, attach);
   }
}
