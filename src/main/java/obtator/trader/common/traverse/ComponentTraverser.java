/*
 * Walks a container's components through a Traversal and hands each one to a caller's visitor, but
 * only through a FilteringVisitor that asks accepts whether the component qualifies. The
 * constructor keeps the caller's visitor as delegate and builds the traversal around the filter.
 * attach and detach just forward to that traversal. With a nonzero scale mode, accepts rejects
 * JTable instances and their direct children.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

import obtator.jutils.StringUtils;
import obtator.trader.common.FontSizer;

public class ComponentTraverser extends FontSizer implements Traversal {

    private final ComponentVisitor delegate;
    private ComponentVisitor visitor;
    private final Traversal traversal;

    static Traversal create(ComponentVisitor visitor, Container source) {
        return new ComponentTraverser(visitor, source, true);
    }

    ComponentTraverser(ComponentVisitor visitor, Container source, boolean shadowChildren) {
        int fontMode = FontScaler.getScaleMode();
        this.delegate = visitor;
        // The parameter is reassigned to the filter, so every branch below traverses through it.
        // The raw delegate is reached only through getDelegate.
        visitor = new FilteringVisitor(this);
        Traversal traversal = null;
        if (fontMode != 0) {
            this.visitor = visitor;
            if (shadowChildren) {
                traversal = Traversals.shadowing(this.visitor, source);
            } else {
                traversal = Traversals.direct(visitor, source);
            }
        } else {
            traversal = Traversals.direct(visitor, source);
        }

        this.traversal = traversal;
        if (fontMode == 0) {
            StringUtils.consume(new int[5]);
        }
    }

    /**
     * Example with a nonzero scale mode (base DPI 0): a JTable returns false, a renderer whose
     * parent is a JTable returns false, and a JLabel inside a JPanel returns true.
     */
    @SuppressWarnings("unused")
    boolean accepts(Component c) {
        int baseDpi = FontScaler.getBaseDpi();
        boolean inTable = c instanceof JTable;
        if (baseDpi == 0) {
            if (inTable) {
                return false;
            }
            inTable = c.getParent() instanceof JTable;
        }

        if (baseDpi != 0) {
            return inTable;
        }

        return !inTable;
    }

    @Override
    public void attach() {
        traversal.attach();
    }

    @Override
    public void detach() {
        traversal.detach();
    }

    static ComponentVisitor getDelegate(ComponentTraverser traverser) {
        return traverser.delegate;
    }
}
