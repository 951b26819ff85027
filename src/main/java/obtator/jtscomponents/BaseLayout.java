package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children top to bottom, each as wide as the parent's inner width and as high
 * as computeHeight gives for that width. With the FILL policy the last child also takes the height
 * left over.
 */
public class BaseLayout implements LayoutManager {
    /**
     * Policy values. PREFERRED gives every child only its computed height; FILL also stretches the
     * last visible child.
     */
    public static final int PREFERRED = 0;
    public static final int FILL = 1;

    private final int policy;

    public BaseLayout(int policy) {
        this.policy = policy;
    }

    /** the height of a child laid out at the given width; its preferred height by default */
    protected int computeHeight(Container container, int width) {
        // The width is ignored here. A subclass overrides this when a child's height depends on
        // its width.
        return container.getPreferredSize().height;
    }

    private int heightOf(Component c, int width) {
        // Every Swing JComponent is a Container, so only plain AWT leaves bypass computeHeight.
        return c instanceof Container ? computeHeight((Container) c, width) : c.getPreferredSize().height;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int width = 0;
        // The width is that of the widest visible child, and every height is computed at that
        // width. Insets are added last.
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                width = Math.max(width, c.getPreferredSize().width);
            }
        }
        int height = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                height += heightOf(c, width);
            }
        }
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so the parent is never reported as able to shrink.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        Component last = null;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                int h = heightOf(c, width);
                c.setBounds(in.left, y, width, h);
                y += h;
                last = c;
            }
        }
        // Only the last visible child grows. For example, a parent 300 high with a bottom inset of
        // 10 and children reaching y = 210 gives spare 80. When the children overflow, nothing
        // shrinks.
        if (policy == FILL && last != null) {
            int spare = parent.getHeight() - in.bottom - y;
            if (spare > 0) {
                last.setSize(width, last.getHeight() + spare);
            }
        }
    }
}
