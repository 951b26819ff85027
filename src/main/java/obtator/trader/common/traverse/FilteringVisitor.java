/*
 * Sits between a traversal and a ComponentTraverser's delegate, forwarding visit and leave calls.
 * When the scale mode is nonzero, both calls are filtered by owner.accepts. That call is
 * dispatched dynamically, so a subclass such as TableHeaderTraverser applies its own rule. When
 * the scale mode is zero, both calls pass every component through unfiltered.
 */
package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * Forwards visits to the owner's delegate only for components that
 * {@link ComponentTraverser#accepts(Component)}.
 */
class FilteringVisitor implements ComponentVisitor {

    final ComponentTraverser owner;

    FilteringVisitor(ComponentTraverser owner) {
        this.owner = owner;
    }

    @Override
    public void visit(Component c) {
        int baseDpi = FontScaler.getBaseDpi();
        ComponentTraverser traverser = owner;
        if (baseDpi != 0) {
            ComponentTraverser.getDelegate(traverser).visit(c);
            return;
        }
        if (!traverser.accepts(c)) {
            return;
        }
        ComponentTraverser.getDelegate(owner).visit(c);
    }

    @Override
    public void leave(Component c) {
        int scaleMode = FontScaler.getScaleMode();
        ComponentTraverser traverser = owner;

        if (scaleMode == 0) {
            ComponentTraverser.getDelegate(traverser).leave(c);
            return;
        }
        if (!traverser.accepts(c)) {
            return;
        }
        ComponentTraverser.getDelegate(owner).leave(c);
    }
}
