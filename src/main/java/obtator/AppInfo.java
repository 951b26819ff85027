package obtator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import obtator.jtscomponents.plaf.modern.FontDefaults;
import obtator.trader.common.FontSizer;

/**
 * Display scale of the application and the sizes derived from it: scaled pixel sizes, icon size
 * and font sizes, plus helpers that apply them to components.
 * <p>
 * The scale is 1.0 unless the screen has more dots per inch than Java2D already scales for, for
 * example 1.5 on a 144 dpi screen that Java2D draws at 1:1. It is rounded to quarter steps and is
 * never below 1.
 */
public final class AppInfo {
    /**
     * Dots per inch at which the scale is 1.0.
     */
    private static final float REFERENCE_DPI = 96f;
    /** Size of the look and feel's label font when it defines none. */
    private static final int DEFAULT_LABEL_SIZE = 12;
    /** Unscaled edge of the standard icons. */
    private static final int ICON_SIZE = 16;
    /** Unscaled empty space that the style helpers put around dialog content. */
    private static final int CONTENT_PADDING = 5;
    /** Client property set on components whose font applyFontScale has already scaled. */
    private static final String FONT_SCALED_KEY = "AppInfo.fontScaled";
    /** Font mode in which scaling passes leave components marked by FontSizer.protectFont alone. */
    private static final int MODE_KEEP_PROTECTED = 1;

    /**
     * 0 means not computed yet. computeScale never returns below 1, so a stored value is never
     * taken for unset.
     */
    private static volatile float scale;
    private static int state;

    private AppInfo() {
    }

    /**
     * Display scale factor, computed on first use.
     */
    public static float getScale() {
        float s = scale;
        if (s == 0f) {
            s = computeScale();
            scale = s;
        }
        return s;
    }

    /** Same factor as getScale. */
    public static float getScaleFactor() {
        return getScale();
    }

    /** Same factor as getScale. */
    public static float getFactor() {
        return getScale();
    }

    /** Same factor as getScale. */
    public static float getUiScale() {
        return getScale();
    }

    /** Factor by which fonts are enlarged; the same as getScale. */
    public static float getFontScale() {
        return getScale();
    }

    /**
     * Scales a pixel size, rounding to the nearest pixel: 8 at 1.25 gives 10.
     */
    public static int scale(int size) {
        return Math.round(size * getScale());
    }

    /** Same as scale. */
    public static int scaled(int size) {
        return scale(size);
    }

    /**
     * Scales size, or fallback when size is not positive (an image that did not load reports -1).
     */
    public static int getScaledSize(int size, int fallback) {
        // -1 with fallback 16 at 1.5 gives 24; 0 also takes the fallback.
        return scale(size > 0 ? size : fallback);
    }

    /** Edge of the standard icons: 16 pixels, scaled. */
    public static int getIconSize() {
        return scale(ICON_SIZE);
    }

    /** Icon size for the icons drawn inside text fields; the same as getIconSize. */
    public static int get() {
        return getIconSize();
    }

    /**
     * Base text size: the look and feel's Label.font size (12 when it has none), scaled.
     */
    public static int getBaseSize() {
        Font font = UIManager.getFont("Label.font");
        // 12 at 1.25 gives 15.
        return scale(font != null ? font.getSize() : DEFAULT_LABEL_SIZE);
    }

    /** Same as getBaseSize. */
    public static int getBaseFontSize() {
        return getBaseSize();
    }

    /** Application font size; the same as getBaseSize. */
    public static int getFontSize() {
        return getBaseSize();
    }

    /**
     * Default size of the modern UI font (FontDefaults.getFontSize), scaled.
     */
    public static int getDefaultFontSize() {
        return scale(FontDefaults.getFontSize());
    }

    /**
     * Nonzero: font scaling passes skip components marked by FontSizer.protectFont, whose fonts
     * were sized by their owner.
     */
    public static int getMode() {
        // Constant, so scaleFonts always honors FontSizer.protectFont.
        return MODE_KEEP_PROTECTED;
    }

    /** Feature release of the running Java, e.g. 17. */
    public static int getMajorVersion() {
        return Runtime.version().feature();
    }

    /** Environment check state; 0 until setState records another value. */
    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        AppInfo.state = state;
    }

    /**
     * Registers the component for font scaling: applyFontScale runs on it once, when it first
     * becomes displayable (during pack or show, before sizes are computed), so content added after
     * this call is covered too.
     */
    public static void attach(final Component component) {
        // A plain Component that is not a Container is ignored.
        if (!(component instanceof Container)) {
            return;
        }
        // No displayability event will come for a displayable component, so scale now.
        if (component.isDisplayable()) {
            applyFontScale((Container) component);
            return;
        }
        component.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Other hierarchy changes, such as a new parent or showing, are ignored.
                if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && component.isDisplayable()) {
                    // Removed first so the listener acts at most once, even if the component is
                    // disposed and shown again.
                    component.removeHierarchyListener(this);
                    applyFontScale((Container) component);
                }
            }
        });
    }

    /**
     * Multiplies the size of every font set on the container and its descendants by getFontScale.
     * Components that only inherit a font, components already scaled here and, in the current
     * mode, font-protected components with their children are left unchanged.
     */
    public static void applyFontScale(Container container) {
        float factor = getFontScale();
        // At 1.0 the tree is not walked and no component is marked.
        if (factor != 1.0f) {
            scaleFonts(container, factor);
        }
    }

    /**
     * Gives the container, and every descendant that has a font of its own, the given point size;
     * family and style are kept.
     */
    public static void applyFontSize(Container container, int size) {
        resizeFonts(container, size, true);
    }

    /**
     * Style for dialog content that is laid out later: scaled padding now, and font scaling through
     * attach.
     */
    public static void applyContentStyle(Container content) {
        pad(content);
        attach(content);
    }

    /**
     * Style for dialog content that is already laid out: scaled padding and scaled fonts, applied
     * at once so a following pack sees the final sizes.
     */
    public static void applyStyle(Container content) {
        pad(content);
        applyFontScale(content);
    }

    /**
     * On a scaled display, gives the tooltip the look and feel's ToolTip.font enlarged by the scale.
     * The font is only replaced when it differs, so this can run on every layout.
     */
    public static void applyToolTipStyle(JToolTip tip) {
        float factor = getFontScale();
        Font base = UIManager.getFont("ToolTip.font");
        if (factor == 1.0f || base == null) {
            return;
        }
        // Rounded to whole points: 11 at 1.5 gives 17. The float cast matters because
        // deriveFont(int) sets the style.
        Font font = base.deriveFont((float) Math.round(base.getSize2D() * factor));
        if (!font.equals(tip.getFont())) {
            tip.setFont(font);
        }
    }

    private static void scaleFonts(Component component, float factor) {
        // Returns before the children are visited, so the whole subtree keeps its fonts.
        if (getMode() != 0 && FontSizer.isFontProtected(component)) {
            return;
        }
        // Only fonts set on the component itself are scaled. An inherited font comes from the
        // already scaled parent and would be enlarged twice.
        if (component instanceof JComponent && component.isFontSet()) {
            JComponent c = (JComponent) component;
            Font font = c.getFont();
            // The marker stops a second pass, such as applyStyle followed by attach, from scaling
            // the same font again.
            if (font != null && c.getClientProperty(FONT_SCALED_KEY) == null) {
                // 13 at 1.25 gives 16 (16.25 rounded).
                c.setFont(font.deriveFont((float) Math.round(font.getSize2D() * factor)));
                c.putClientProperty(FONT_SCALED_KEY, Boolean.TRUE);
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                scaleFonts(child, factor);
            }
        }
    }

    private static void resizeFonts(Component component, int size, boolean root) {
        Font font = component.getFont();
        // The root is resized even when it only inherits, which gives it a font of its own.
        // Descendants are resized only when they have one.
        if (font != null && (root || component.isFontSet())) {
            // Float cast: deriveFont(int) would set the style instead of the size.
            component.setFont(font.deriveFont((float) size));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                resizeFonts(child, size, false);
            }
        }
    }

    private static void pad(Container content) {
        // An existing border is kept, so repeated calls do not stack padding.
        if (content instanceof JComponent && ((JComponent) content).getBorder() == null) {
            // 5 at 1.5 gives 8 (7.5 rounds up).
            int p = scale(CONTENT_PADDING);
            ((JComponent) content).setBorder(BorderFactory.createEmptyBorder(p, p, p, p));
        }
    }

    /**
     * Screen dpi over what Java2D already scales by, e.g. 144 dpi at a 1.0 transform gives 1.5.
     */
    private static float computeScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0f;
        }
        try {
            // Java2D's own scale for the default screen, e.g. 1.5 when it already draws at 150%.
            double javaScale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().getDefaultTransform().getScaleX();
            int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
            float factor = (float) (dpi / (REFERENCE_DPI * javaScale));
            // Nearest quarter, at least 1. 110 dpi at 1.0 gives 1.146; times 4 is 4.58, rounded 5,
            // so 1.25. 90 dpi gives 0.94 and returns 1.
            return Math.max(1.0f, Math.round(factor * 4) / 4f);
        } catch (HeadlessException e) {
            // Same fallback as the headless case.
            return 1.0f;
        }
    }
}
