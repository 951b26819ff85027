/*
 * Scales the font of each visited component by the level given at construction, passing null as
 * the third argument to applyFontScale, but skips components that FontSizer reports as protected
 * whenever the application mode is nonzero.
 */
package obtator;

import java.awt.Component;

import obtator.trader.common.FontSizer;
import obtator.trader.common.traverse.ComponentTraverser;
import obtator.trader.common.traverse.FontScaler;

/**
 * Visitor class to apply font scaling to Swing GUI components.
 *
 */
final class ComponentVisitor extends FontScaler
{
    final int level;

    ComponentVisitor(ComponentTraverser node, int level)
    {
        super(node);
        this.level = level;
    }

    @Override
    public void visit(Component component)
    {
        int mode = AppInfo.getMode();
        // In mode 0 even protected components are scaled.
        if ((mode != 0) && FontSizer.isFontProtected(component)) {
            return;
        }
        applyFontScale(component, level, null);
    }
}
