/*
 * A ComponentTraverser that, with a nonzero scale mode, also rejects JTableHeader components, so
 * its filter passes only what the parent accepts minus headers. Example: the parent refuses a
 * JTable; the parent accepts a JTableHeader but this class refuses it; a JLabel passes both. With
 * scale mode zero it returns the parent's result unchanged.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.table.JTableHeader;

/**
 * Traverser that additionally skips {@link JTableHeader}s.
 */
class TableHeaderTraverser extends ComponentTraverser {

    static Traversal createForHeaders(ComponentVisitor visitor, Container source) {
        return new TableHeaderTraverser(visitor, source, true);
    }

    private TableHeaderTraverser(ComponentVisitor visitor, Container source, boolean shadowChildren) {
        super(visitor, source, shadowChildren);
    }

    @Override
    @SuppressWarnings("unused")
    boolean accepts(Component c) {
        int baseDpi = FontScaler.getBaseDpi();
        boolean result = super.accepts(c);
        if (baseDpi == 0) {
            if (result) {
                result = c instanceof JTableHeader;
            } else {
                return false;
            }
        }

        if (baseDpi != 0) {
            return result;
        }

        return !result;
    }

}
