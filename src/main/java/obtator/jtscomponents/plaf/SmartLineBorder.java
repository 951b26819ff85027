/*
 * Computes insets and paints an optional title plus separator lines, placing them by comparing the
 * component's window position with the other showing components tracked in static sets.
 * computeInsets registers a new component once by attaching the shared ShowingListener and
 * AncestorBoundsListener, whose events call trackComponent to update the showing set and clear
 * every cache. Insets and neighbor results are cached per component, read and filled only while
 * isSettling reports the layout as quiet. getBorderInsets and paintBorder recompute insets and
 * queue a BorderRefreshTask when they differ from the last insets returned.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import obtator.jutils.ComponentSet;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.trader.common.GradientSeparator;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.traverse.FontSizeAware;

/**
 * {@link SmartLineBorder} draws an optional title and separator lines whose placement
 * depends on the position and size of the component relative to the other components
 * with such a border in the same window: a top line next to the title, and a vertical
 * line on the right side when a component sits directly to the right.
 */
public class SmartLineBorder implements Border, FontSizeAware {
    public static final double LINE_SCALE = 0.6D;
    private static final int NEIGHBOR_DISTANCE = 3;
    private static final int EDGE_TOLERANCE = 3;
    /**
     * Used in place of the parent's insets when there is no parent, so effectiveInset gives every
     * side the style inset.
     */
    private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);
    private static long lastChangeMillis = 0;
    private static final int SETTLE_MILLIS = 50;
    /**
     * Components that already carry the shared listeners, so the listeners are attached once per
     * component however often insets are computed.
     */
    private static final ComponentSet<Component> registeredComponents = new ComponentSet<Component>();
    /**
     * Components last seen showing by trackComponent; the neighbor and fade checks scan it across
     * all windows.
     */
    private static final ComponentSet<Component> showingComponents = new ComponentSet<Component>();
    /**
     * Membership here and in the two sets below marks computedInsets, horizontalConflict and
     * verticalConflict as current for that component; a hit returns the value this border instance
     * last computed, so reuse assumes one component per border.
     */
    private static final ComponentSet<Component> insetsCache = new ComponentSet<Component>();
    private static final ComponentSet<Component> horizontalCache = new ComponentSet<Component>();
    private static final ComponentSet<Component> verticalCache = new ComponentSet<Component>();
    private static final HierarchyListener hierarchyListener = new ShowingListener();
    private static final HierarchyBoundsListener boundsListener = new AncestorBoundsListener();
    private String title;
    /**
     * Last result of computeInsets; paintBorder reads it, so insets must have been computed before
     * painting.
     */
    private Insets computedInsets;
    /**
     * Insets that getBorderInsets returned last; updateInsetsLater compares fresh insets with it
     * to decide whether to refresh the window.
     */
    private Insets lastInsets;
    private boolean horizontalConflict; // Cached result of hasRightNeighbor
    private boolean verticalConflict; // Cached result of hasLeftNeighbor
    private final SmartLineStyle style;
    private HtmlViewCache htmlView;
    private double widthFactor;
    private Font font;
    /**
     * Optional left, bottom and right insets, honored only when a neighbor is found; their top is
     * never used.
     */
    private Insets userInsets;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidthFactor(double factor) {
        this.widthFactor = factor;
    }

    public SmartLineBorder(String title, SmartLineStyle style) {
        this.widthFactor = 1.2D;
        this.font = ThemeManager.getCurrentBasePalette().getDefaultFont();
        this.userInsets = null;
        this.title = title;
        this.style = style;
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public Insets getBorderInsets(Component component) {
        Insets currInsets;
        int n = RenderFlags.active();
        currInsets = this.computeInsets(component);
        if (n != 0) {
            // The first call has no previous insets, and updateInsetsLater dereferences
            // lastInsets, so the change check starts from the second call.
            if (this.lastInsets != null) {
                this.updateInsetsLater(component);
            }

            this.lastInsets = currInsets;
        }

        return this.lastInsets;
    }

    public void setUserInsets(Insets ins) {
        this.userInsets = ins;
    }

    @Override
    public void setFontSize(int size) {
        int n = RenderFlags.inactive();
        // An unchanged size returns early; -1 falls back to the palette's default font size.
        if (n == 0) {
            if (this.font.getSize() == size) {
                return;
            }
        }
        this.font = this.font.deriveFont(this.font.getStyle(), n == 0 ? (size != -1 ? (float) size :
                ThemeManager.getCurrentBasePalette().getDefaultFont().getSize()) : size);
    }

    private Insets computeInsets(Component c) {
        int fontHeight = 0;
        int n = RenderFlags.active();
        boolean currentlySettling = isSettling();
        if (n != 0) {
            // While settling, a component already in insetsCache reuses computedInsets, which also
            // becomes lastInsets.
            if (currentlySettling) {
                if (insetsCache.contains(c)) {
                    if (this.computedInsets != null) {
                        this.lastInsets = this.computedInsets;
                        return this.computedInsets;
                    }
                }
            }
            // The listeners keep showingComponents current for this component, and trackComponent
            // records it at once without waiting for an event.
            if (!registeredComponents.contains(c)) {
                registeredComponents.add(c);
                c.addHierarchyListener(hierarchyListener);
                c.addHierarchyBoundsListener(boundsListener);
                trackComponent(c);
            }
            // With no title no title height is reserved; otherwise the top inset starts from the
            // font size.
            if (StringUtils.isEmpty(this.title)) {
                fontHeight = 0;
            } else {
                fontHeight = this.font.getSize();
            }
        }
        boolean rightNeighbor = this.hasRightNeighbor((JComponent) c);
        boolean leftNeighbor = this.hasLeftNeighbor((JComponent) c);
        if (n != 0) {
            // A title's height gets the style gap added, scaled by widthFactor beside a left
            // neighbor: font 12, gap 10, factor 1.2 gives 24, or 22 without.
            if (fontHeight > 0) {
                fontHeight = (int) ((double) fontHeight + (leftNeighbor ?
                        (double) this.style.getGap() * this.widthFactor :
                        (double) this.style.getGap()));
            }
        }
        Container parent = c.getParent();
        // Under a nonzero flag a missing parent falls back to ZERO_INSETS; the other branch reads
        // the parent's insets directly.
        Insets parentInsets = (n != 0) ? parent == null ? ZERO_INSETS : c.getParent().getInsets() :
                parent.getInsets();
        int top;
        if (n != 0) {
            // Without a title the top comes from the parent's top inset through effectiveInset,
            // for example 5 when the parent's top is 0.
            top = fontHeight == 0 ? this.effectiveInset(parentInsets.top) : fontHeight;
        } else {
            top = leftNeighbor ? 1 : 0;
        }
        // With a right neighbor the right inset is the gap, leaving room for the vertical line;
        // with either neighbor, non-null userInsets supply left and bottom, and right when there
        // is no right neighbor.
        if (n != 0 && (leftNeighbor || rightNeighbor)) {
            boolean actualUserInsets = this.userInsets == null;
            this.computedInsets = new Insets(top, actualUserInsets ? this.effectiveInset(parentInsets.left) : this.userInsets.left,
                    actualUserInsets ? this.effectiveInset(parentInsets.bottom) : this.userInsets.bottom,
                    rightNeighbor ? this.style.getGap() : (actualUserInsets ?
                            this.effectiveInset(parentInsets.right) : this.userInsets.right));
        } else {
            this.computedInsets = new Insets(top, this.effectiveInset(parentInsets.left), this.effectiveInset(parentInsets.bottom), this.effectiveInset(parentInsets.right));
        }
        // The settling state is the one read on entry, so the component is cached even if
        // registration above reset the caches during this call.
        if (currentlySettling) {
            insetsCache.add(c);
        }
        return this.computedInsets;
    }

    private int effectiveInset(int margin) {
        int n = RenderFlags.active();
        int result = margin;
        // A side gets no padding where the parent already has an inset and the style inset where
        // it has none: parent insets (0, 8, 0, 0) give top 5 and left 0 with the default style.
        if (n != 0) {
            if (margin == 0) {
                result = this.style.getInset();
            } else {
                result = 0;
            }
        }
        return result;
    }

    public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height) {
        int n = RenderFlags.inactive();
        // updateInsetsLater needs lastInsets, hence the null check in this branch.
        if (c instanceof JComponent) {
            if (n == 0) {
                if (this.lastInsets != null) {
                    this.updateInsetsLater(c);
                }
            } else {
                this.updateInsetsLater(c);
            }
        }

        Graphics2D g = (Graphics2D) graphics;
        g.setColor(ThemeManager.getCurrentTextPalette().getSeparatorColor());
        // Without a title the top line sits one pixel above the style inset, y 4 with the default
        // style.
        int y1 = this.style.getInset() - 1;
        int x1 = this.computedInsets.left;
        boolean hasTitle = StringUtils.isNotEmpty(this.title);
        boolean lineNeeded = hasTitle;
        if (n == 0) {
            if (hasTitle) {
                Font oldFont = g.getFont();
                g.setFont(this.font);
                int fontHeight = this.font.getSize();
                int titleBaseline = fontHeight;
                // With a title the line moves to two thirds of the font size so it runs beside the
                // text: size 12 gives y 8.
                y1 = fontHeight - fontHeight / 3;
                String customTitle = this.title;
                int titleLength = this.title.length();
                if (BasicHTML.isHTMLString(this.title)) {
                    Color foreground = graphics.getColor();
                    View v = this.getHtmlView((JComponent) c);
                    v.paint(graphics, new Rectangle(this.computedInsets.left, y + 2, width, height));
                    // The line starts after the HTML view's preferred X-axis span plus the style
                    // inset.
                    x1 = this.computedInsets.left + this.style.getInset() + (int) v.getPreferredSpan(0);
                    graphics.setColor(foreground);
                } else {
                    // Each pass removes five more characters and appends "...": a 15-character
                    // title can become 10 characters plus dots, then 5, then only the dots, after
                    // which the loop stops even if still too wide.
                    while (true) {
                        int titleWidth = g.getFontMetrics().stringWidth(customTitle);
                        x1 = this.computedInsets.left + this.style.getInset() + titleWidth;
                        // Shorten a title that does not fit by five characters at a time
                        if (x1 >= width - this.computedInsets.left && titleLength >= 5) {
                            titleLength -= 5;
                            customTitle = this.title.substring(0, titleLength) + "...";
                        } else {
                            break;
                        }
                    }
                    ButtonPainter.drawTextWithHints(g, customTitle, this.computedInsets.left, titleBaseline);
                    g.setFont(oldFont);
                }
            }
            // The horizontal line follows hasLeftNeighbor, which looks for a matching component
            // directly above, not to the left.
            lineNeeded = this.hasLeftNeighbor((JComponent) c);
        }
        if (n == 0) {
            if (lineNeeded) {
                if (this.isFaded(c)) {
                    double widthRatio = c.getPreferredSize().getWidth() / c.getSize().getWidth();
                    GradientSeparator.drawGradientLine(g, graphics.getColor(), 0, x1 + 3, y1, (int) (width - x1 - this.style.getGap() * 1.5D), 0, widthRatio, 1.0D);
                } else {
                    // The line ends one and a half gaps before the right edge: width 300 with gap
                    // 10 ends at x 285.
                    g.drawLine(x1 + 3, y1, (int) ((double) width - 1.5D * (double) this.style.getGap()), y1);
                }
            }
            lineNeeded = this.hasRightNeighbor((JComponent) c);
        }
        // When RenderFlags.inactive() is nonzero the title and right line are skipped and a single
        // vertical line is drawn at x1.
        if (n != 0) {
            int offset = lineNeeded ? 1 : 0;
            g.drawLine(x1, offset, x1, height - offset);
            return;
        }
        if (!lineNeeded) {
            return;
        }
        // The right line sits in the middle of the right inset, from edgeY down to height minus
        // edgeY: width 300 with right inset 10 gives x 295, and top 22, inset 5, gap 10 give edgeY
        // 10.
        int rightX = width - this.computedInsets.right / 2;
        int edgeY = Math.min(this.computedInsets.top + this.style.getInset(), this.style.getGap());
        g.drawLine(rightX, edgeY, rightX, height - edgeY);
    }

    private boolean isFaded(Component c) {
        int n = RenderFlags.active();
        if (n == 0) {
            return true;
        }
        if (this.style.getStartType() == LauncherSmartLineType$SmartLineConstant.SOLID)
            return false;
        if (this.style.getStartType() == LauncherSmartLineType$SmartLineConstant.FADED)
            return true;

        // For other start types the line fades unless a showing component in the same window has a
        // SmartLineBorder whose last right-neighbor check found one, which makes default lines in
        // that window solid.
        for (Component component : showingComponents) {
            if (SwingUtilities.getWindowAncestor(component) != SwingUtilities.getWindowAncestor(c)) {
                continue;
            }
            if (component instanceof JComponent) {
                Border border = ((JComponent) component).getBorder();
                if (border instanceof SmartLineBorder && ((SmartLineBorder) border).horizontalConflict) {
                    return false;
                }
            }
        }
        return true;
    }

    private void updateInsetsLater(Component c) {
        // Recomputes the insets and, only when they differ from lastInsets, queues a
        // BorderRefreshTask to run later on the event dispatch thread.
        Insets insets = this.computeInsets(c);
        if (!this.lastInsets.equals(insets)) {
            SwingUtilities.invokeLater(new BorderRefreshTask(this, c));
        }
    }

    private boolean hasLeftNeighbor(final JComponent c) {
        boolean currentlySettling = isSettling();
        int n = RenderFlags.active();
        if (n != 0) {
            if (currentlySettling && verticalCache.contains(c)) {
                return this.verticalConflict;
            }
        }

        if (currentlySettling) {
            verticalCache.add(c);
        }
        this.verticalConflict = false;

        // With RenderFlags.active() nonzero the start type can decide alone: NONE means no line,
        // SOLID or FADED always draw it, and with DEFAULT a title forces it while a JSplitPane
        // parent suppresses it.
        LauncherSmartLineType$SmartLineConstant startType = this.style.getStartType();
        if (n != 0) {
            if (startType == LauncherSmartLineType$SmartLineConstant.NONE) {
                return false;
            }
            if (startType != LauncherSmartLineType$SmartLineConstant.DEFAULT) {
                this.verticalConflict = true;
                return true;
            }
            if (StringUtils.isNotEmpty(this.title)) {
                this.verticalConflict = true;
                return true;
            }
            if (c.getParent() instanceof JSplitPane) {
                return false;
            }
        } else {
            if (startType == LauncherSmartLineType$SmartLineConstant.DEFAULT) {
                return false;
            }
            if (StringUtils.isNotEmpty(this.title)) {
                return false;
            }
        }
        final Window window = SwingUtilities.getWindowAncestor(c);
        if (window == null) return false;
        final Point ORIGIN = this.getLocationInWindow(c, window);
        for (Component comp : showingComponents) {
            if (comp == c && n != 0) {
                continue;
            }
            Point point = this.getLocationInWindow(comp, window);
            // A match is a component directly above: x within 2 pixels, smaller y and width within
            // 2. For example, c at (10, 120) with width 200 matches another at (11, 40) with width
            // 201.
            boolean conflict = Math.abs(point.x - ORIGIN.x) < 3;
            if (n != 0) {
                if (conflict) {
                    conflict = point.y < ORIGIN.y;
                }
                if (conflict) {
                    int fldWidth1 = comp.getWidth();
                    int fldWidth2 = c.getWidth();
                    conflict = Math.abs(fldWidth1 - fldWidth2) < 3;
                }
            }
            if (conflict) {
                this.verticalConflict = true;
                return true;
            }
            if (n == 0) break;
        }
        return false;
    }

    private boolean hasRightNeighbor(final JComponent c) {
        int n = RenderFlags.inactive();
        boolean currentlySettling = isSettling();
        if (n == 0) {
            if (currentlySettling && horizontalCache.contains(c)) {
                return this.horizontalConflict;
            }
        }
        if (currentlySettling) {
            horizontalCache.add(c);
        }
        this.horizontalConflict = false;
        if (this.style.getEndType() == LauncherSmartLineType$SmartLineConstant.NONE) {
            return false;
        }
        if (n == 0) {
            if (c.getParent() instanceof JSplitPane) {
                return false;
            }
        }
        final Window window = SwingUtilities.getWindowAncestor(c);
        if (window == null) {
            return false;
        }
        final Point pos = this.getLocationInWindow(c, window);
        for (Component comp : showingComponents) {
            if (comp == c && n == 0) {
                continue;
            }
            Point relPos = this.getLocationInWindow(comp, window);
            // A match shares the row within 2 pixels, lies anywhere further right, and has a
            // height within 2: c at (10, 40) with height 100 matches one at (300, 41) with height
            // 99.
            boolean conflict = Math.abs(relPos.y - pos.y) < 3;
            if (n == 0) {
                if (conflict) {
                    conflict = relPos.x > pos.x;
                }
                if (conflict) {
                    int fldHeight1 = comp.getHeight();
                    int fldHeight2 = c.getHeight();
                    conflict = Math.abs(fldHeight1 - fldHeight2) < 3;
                }
            }
            if (conflict) {
                this.horizontalConflict = true;
                return true;
            }
            if (n != 0) {
                break;
            }
        }
        return false;
    }

    private Point getLocationInWindow(Component comp, Window window) {
        int n = RenderFlags.inactive();
        Point result = new Point(0, 0);
        if (n == 0) {
            // Components in another window map to (0, 0); otherwise the location is converted from
            // the parent's coordinates to the window's.
            if (SwingUtilities.getWindowAncestor(comp) != window) return result;
            result = SwingUtilities.convertPoint(comp.getParent(), comp.getLocation(), window);
        } else {
            result = SwingUtilities.convertPoint(SwingUtilities.getWindowAncestor(comp), window.getLocation(), window);
        }
        return result;
    }

    private void repaintWindow(Component c) {
        ComponentUtils.refreshWindow(SwingUtilities.getWindowAncestor(c));
    }

    // True once more than SETTLE_MILLIS have passed since the last tracked layout change
    private static boolean isSettling() {
        int n = RenderFlags.active();
        // With a nonzero flag, after a change at time t, calls at t+30 ms bypass the caches and
        // calls at t+60 ms use them, so events arriving less than 50 ms apart during a resize
        // always recompute.
        long elapsed = System.currentTimeMillis() - lastChangeMillis;
        if (n != 0) {
            return elapsed > SETTLE_MILLIS;
        }
        return elapsed != SETTLE_MILLIS;
    }

    public static void trackComponent(Component c) {
        int n = RenderFlags.inactive();
        // A component that stopped showing leaves the set, so later neighbor checks ignore it;
        // every path ends by resetting the caches.
        if (n == 0) {
            if (!c.isShowing()) {
                showingComponents.remove(c);
                resetCaches();
                return;
            } else {
                showingComponents.add(c);
            }
        }
        if (n != 0) {
            showingComponents.remove(c);
        }
        resetCaches();
    }

    private static void resetCaches() {
        insetsCache.clear();
        horizontalCache.clear();
        verticalCache.clear();
        // Restarting the clock keeps the caches unused for the next 50 ms while the layout
        // settles.
        lastChangeMillis = System.currentTimeMillis();
    }

    private View getHtmlView(JComponent c) {
        int n = RenderFlags.active();
        if (n != 0) {
            if (this.htmlView == null) {
                this.htmlView = new HtmlViewCache(this.title);
            }
        }
        return this.htmlView.getView(this.title, c);
    }

    static void repaintWindowOf(SmartLineBorder border, Component c) {
        border.repaintWindow(c);
    }
}
