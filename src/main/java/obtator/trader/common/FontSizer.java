/*
 * Static Swing helpers for layout, color, fonts, parent windows, key bindings and listeners.
 * Layout helpers build rigid spacers, box and flow panels, and pin minimum, preferred and maximum
 * sizes to one another. Color helpers push a color down a component tree, or climb up through
 * parents to find the background that is actually painted. Per-component flags are kept as an
 * AtomicReference in a client property, either on the component itself or on a window's root pane.
 * The static guard, set to 0 by the static initializer, keeps nearly every method on its normal
 * path, and withSize and deriveFontOffset share one font cache.
 */
package obtator.trader.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import trader.common.ImageMarker;
import obtator.AppInfo;
import obtator.jclient.IToFrontAsGroupWindow;
import obtator.jclient.LoginUiMarker;
import obtator.jclient.BaseGroupDialog;
import obtator.jclient.BaseGroupFrame;
import obtator.jtscomponents.PlainTag;
import obtator.jtscomponents.plaf.ButtonPainter;
import obtator.jtscomponents.plaf.ColorSource;
import obtator.jutils.CollectionUtils;
import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;

public class FontSizer {

   private static final Logger logger = LogManager.getLogger(FontSizer.class);
   public static final String UI_PROTECTED_KEY = "JTS_COMPONENT_UI_PROTECTED";
   public static final String FONT_PROTECTED_KEY = "JTS_COMPONENT_FONT_PROTECTED";
   /**
    * Unit cell for createSpacer(int, int). For example, createSpacer(2, 3) gives a 20 by 15 rigid
    * area.
    */
   public static final Dimension SPACER_SIZE = new Dimension(10, 5);
   public static final Dimension V_SPACER_SIZE = new Dimension(0, 3);
   public static final Dimension SMALL_SPACER_SIZE = new Dimension(5, 5);
   public static final Dimension LARGE_SPACER_SIZE = new Dimension(30, 15);
   /**
    * This is the very same Dimension object as SPACER_SIZE, not a copy of it.
    */
   public static final Dimension GAP = SPACER_SIZE;
   public static final Color HIGHLIGHT_COLOR = new Color(51, 153, 255);
   /**
    * stripButtonDecorations uses this as the margin of the button it strips.
    */
   public static final Insets CLEAR_MARGIN = new Insets(-1, -1, -1, -1);
   /**
    * setUnboundedMaxWidth writes the literal 5000, which equals this value, as the maximum width.
    */
   public static final int MAX_WIDTH_LIMIT = 5000;
   /**
    * bindEscapeKey registers its action under this key in both the action map and the input map,
    * so each new binding replaces the one before it.
    */
   public static final String CANCEL_ACTION = "action:cancel";
   public static final Color ERROR_BACKGROUND = new Color(255, 210, 210);
   /**
    * A Color stored under this client property takes precedence over every other source in
    * getEffectiveBackground.
    */
   public static final String REAL_BACKGROUND_KEY = "realBG";
   /**
    * Created lazily by getDeleteButton. It is used only as a size reference by equalizeButtonSize
    * and is never added to a container here.
    */
   private static JButton deleteButton;
   public static final Insets BUTTON_MARGIN;
   public static final Insets BUTTON_MARGIN_LARGE;
   private static final String FX_PLATFORM_CLASS = "com.sun.javafx.application.PlatformImpl";
   private static final String FX_STARTUP_METHOD = "startup";
   /**
    * Any non-null value in this client property makes setDeepBackground skip the component and its
    * whole subtree. The method checks the same literal string, not this constant.
    */
   public static final String IGNORE_DEEP_BG_KEY = "IgnoreDeepBg";
   /**
    * Any non-null value in this client property makes setDeepForeground skip the component and its
    * whole subtree.
    */
   public static final String IGNORE_DEEP_FG_KEY = "IgnoreDeepFg";
   private static final boolean ALWAYS_TRUE = true;
   /**
    * withSize builds keys with true as FontKey's third argument and deriveFontOffset builds them
    * with false. Nothing in this class removes entries, so every derived font stays cached for the
    * life of the class.
    */
   private static final HashMap<FontKey, Font> FONT_CACHE;
   // Flow state; any non-zero value switches the methods below to their alternate paths.
   private static int guard = 0;

   public static Color getPanelBackground() {
      // UIManager.getColor returns null when the look and feel has no Color under this key.
      return UIManager.getColor("Panel.background");
   }

   protected FontSizer() {
   }

   /** Font size settings, as FontScaler reads them: the application font size for every component. */
   public int getFontSize() {
      return AppInfo.getFontSize();
   }

   /** the size chosen for this component alone; -1 (FontScaler.UNSET) when none was chosen */
   public int getFontSize(Component component) {
      // The argument is ignored, so every component gets -1.
      return -1;
   }

   /**
    * The button is created on the first call made while guard is 0, and the same instance is
    * returned afterwards. If guard is nonzero and no earlier call built it, the result is null.
    */
   public static JButton getDeleteButton() {
      if (guard == 0 && deleteButton == null) {
         deleteButton = new JButton("Delete");
      }

      return deleteButton;
   }

   /**
    * With guard 0, this sets the color and then recurses depth-first into every child. For
    * example, in a panel holding a label and a subpanel marked IgnoreDeepBg, the panel and the
    * label are recolored, while the subpanel and everything inside it keep their colors.
    */
   public static void setDeepBackground(Component component, Color color) {
      boolean isJComponent = component instanceof JComponent;
      if (guard == 0) {
         if (isJComponent && ((JComponent)component).getClientProperty("IgnoreDeepBg") != null) {
            return;
         }

         component.setBackground(color);
         // Recursion stops at plain AWT leaves. Every JComponent is a Container, so JComponents
         // always descend into their children.
         if (!(component instanceof Container)) {
            return;
         }
      } else if (!isJComponent) {
         return;
      }

      Component[] children = ((Container)component).getComponents();
      for (Component child : children) {
         setDeepBackground(child, color);
         if (guard != 0) {
            break;
         }
      }
   }

   /**
    * Mirrors setDeepBackground for the foreground, using the IgnoreDeepFg marker instead.
    */
   public static void setDeepForeground(Component component, Color color) {
      boolean isJComponent = component instanceof JComponent;
      if (guard == 0) {
         if (isJComponent && ((JComponent)component).getClientProperty("IgnoreDeepFg") != null) {
            return;
         }

         component.setForeground(color);
         if (!(component instanceof Container)) {
            return;
         }
      } else if (!isJComponent) {
         return;
      }

      Component[] children = ((Container)component).getComponents();
      for (Component child : children) {
         setDeepForeground(child, color);
         if (guard != 0) {
            break;
         }
      }
   }

   public static long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   public static Component createSpacer() {
      return Box.createRigidArea(SPACER_SIZE);
   }

   /**
    * Each argument multiplies the matching side of SPACER_SIZE. Passing zero for an argument gives
    * an area that is zero along that axis.
    */
   public static Component createSpacer(int numWidth, int numHeight) {
      return Box.createRigidArea(new Dimension(SPACER_SIZE.width * numWidth, SPACER_SIZE.height * numHeight));
   }

   public static Component createStrut() {
      return Box.createRigidArea(V_SPACER_SIZE);
   }

   public static Component createLargeSpacer() {
      return Box.createRigidArea(LARGE_SPACER_SIZE);
   }

   public static Component createSmallSpacer() {
      return Box.createRigidArea(SMALL_SPACER_SIZE);
   }

   /**
    * A PlainTag always counts as protected. Any other component counts only when its stored value
    * is the Boolean.TRUE instance itself, because the test compares by identity.
    */
   public static boolean isFontProtected(Component component) {
      boolean plainTag = component instanceof PlainTag;
      if (guard != 0 || plainTag) {
         return plainTag;
      } else {
         return Boolean.TRUE == getProtectedProperty(component, "JTS_COMPONENT_FONT_PROTECTED");
      }
   }

   public static void protectFont(Component component) {
      // Boolean.valueOf(true) returns the cached Boolean.TRUE, which is what the identity test in
      // isFontProtected needs.
      setProtectedProperty(component, "JTS_COMPONENT_FONT_PROTECTED", Boolean.valueOf(true));
   }

   /**
    * The holder goes on the component when it is a JComponent, or on the root pane when it is a
    * RootPaneContainer such as JFrame or JDialog. Any other type only logs a warning, and a null
    * component does nothing. The first call for a property creates the AtomicReference, and later
    * calls replace the value inside that same reference.
    */
   public static <T> void setProtectedProperty(Component component, String property, T value) {
      if (component != null) {
         JComponent rootPane = null;
         boolean isJComponent = component instanceof JComponent;
         if (guard == 0 && isJComponent) {
            rootPane = (JComponent)component;
         } else if (!(guard != 0 ? isJComponent : component instanceof RootPaneContainer)) {
            // This message calls value.toString(), so a null value that reaches this branch throws
            // NullPointerException.
            logger.warn("Cannot set component property: Incompatible component: expected JComponent/RootPaneContainer; current type: " + component.getClass() + " (property: " + property + " with value: " + value.toString() + ")");
         } else {
            rootPane = ((RootPaneContainer)component).getRootPane();
         }

         if (guard != 0 || rootPane != null) {
            Object data = guard != 0 ? rootPane : rootPane.getClientProperty(property);
            if (guard == 0 && data == null) {
               data = new AtomicReference<>();
               rootPane.putClientProperty(property, data);
            }

            ((AtomicReference)data).set(value);
         }

      }
   }

   public static <T> T getProtectedProperty(Component component, String property) {
      return findProtectedProperty(component, property, false);
   }

   @SuppressWarnings("unchecked")
   public static <T> T findProtectedProperty(Component component, String property, boolean recurse) {
      if (guard != 0 || component != null) {
         Object data = guard != 0 ? component : getRootPaneProperty(component, property);
         return !recurse || guard != 0 || data != null ? (T)data : findProtectedProperty(component.getParent(), property, recurse);
      } else {
         return null;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T> T getRootPaneProperty(Component component, String property) {
      JComponent rootPane = null;
      boolean isJComponent = component instanceof JComponent;
      if (guard == 0 && isJComponent) {
         rootPane = (JComponent)component;
      } else if (guard != 0 ? isJComponent : component instanceof RootPaneContainer) {
         rootPane = ((RootPaneContainer)component).getRootPane();
      }

      Object data = guard != 0 ? rootPane : (rootPane != null ? rootPane.getClientProperty(property) : null);
      AtomicReference reference = (AtomicReference)data;
      return guard == 0 && reference == null ? null : (T)reference.get();
   }

   /**
    * A null font, or one that already has the requested size, is returned unchanged. Otherwise a
    * 12-point font asked for size 14 builds a new Font on the first call and returns that cached
    * instance on later calls. The new font is built from name, style and size only, so other
    * attributes of the original are not carried over.
    */
   public static Font withSize(Font font, int size) {
      Font deriveFont = font;
      if (guard == 0 && font != null && size != font.getSize()) {
         FontKey key = new FontKey(font, size, true);
         deriveFont = FONT_CACHE.get(key);
         if (deriveFont == null) {
            deriveFont = new Font(font.getName(), font.getStyle(), size);
            FONT_CACHE.put(key, deriveFont);
         }
      }

      return deriveFont;
   }

   @Deprecated
   public static void matchPreferredWidth(int width, Component... component) {
      int maxWidth = width;

      for (Component c : component) {
         int prefferedWidth = c.getPreferredSize().width;
         if (guard != 0) {
            break;
         }

         if (prefferedWidth > maxWidth) {
            maxWidth = prefferedWidth;
         }
      }

      for (Component c : component) {
         Dimension d = c.getPreferredSize();
         c.setPreferredSize(new Dimension(maxWidth, d.height));
         lockPreferredSizeOf(c);
         if (guard != 0) {
            break;
         }
      }

   }

   @Deprecated
   public static void lockPreferredSize(Component... component) {
      for (Component c : component) {
         if (guard != 0) {
            break;
         }

         if (c != null) {
            c.setMinimumSize(c.getPreferredSize());
            c.setMaximumSize(c.getPreferredSize());
         }
      }

   }

   @Deprecated
   public static void bindSizeTo(Component origin, Component follower) {
      // Heights are copied once right away, then a ResizeAdapter built from both components is
      // added as the origin's component listener.
      matchHeights(origin, follower);
      origin.addComponentListener(new ResizeAdapter(origin, follower));
   }

   @Deprecated
   public static void matchHeights(Component mainComponent, Component... followers) {
      for (Component c : followers) {
         c.setSize(new Dimension(c.getSize().width, mainComponent.getSize().height));
         c.setMaximumSize(new Dimension(c.getMaximumSize().width, mainComponent.getMaximumSize().height));
         c.setMinimumSize(new Dimension(c.getMinimumSize().width, mainComponent.getMinimumSize().height));
         c.setPreferredSize(new Dimension(c.getPreferredSize().width, mainComponent.getPreferredSize().height));
         if (guard != 0) {
            break;
         }
      }

   }

   public static <T extends JComponent> T setUnboundedMaxWidth(T component) {
      // The height is kept and the same component is returned, so the call can be chained.
      component.setMaximumSize(new Dimension(5000, component.getMaximumSize().height));
      return component;
   }

   @Deprecated
   public static void setMaxHeightToPreferred(Component component) {
      component.setMaximumSize(new Dimension(component.getMaximumSize().width, component.getPreferredSize().height));
   }

   @Deprecated
   public static void setMaxWidthToPreferred(Component component) {
      component.setMaximumSize(new Dimension(component.getPreferredSize().width, component.getMaximumSize().height));
   }

   @Deprecated
   public static void setMinMaxWidthToPreferred(Component component) {
      component.setMinimumSize(new Dimension(component.getPreferredSize().width, component.getMinimumSize().height));
      component.setMaximumSize(new Dimension(component.getPreferredSize().width, component.getMaximumSize().height));
   }

   @Deprecated
   public static void setMinHeightToPreferred(Component component) {
      component.setMinimumSize(new Dimension(component.getMinimumSize().width, component.getPreferredSize().height));
      setMaxHeightToPreferred(component);
   }

   @Deprecated
   public static void setPreferredWidth(Component c, int width) {
      Dimension d = c.getPreferredSize();
      c.setPreferredSize(new Dimension(width, d.height));
   }

   @Deprecated
   public static void lockPreferredSizeOf(Component component) {
      component.setMinimumSize(component.getPreferredSize());
      component.setMaximumSize(component.getPreferredSize());
   }

   @Deprecated
   public static void lockMinimumSize(Component... component) {
      for (Component c : component) {
         c.setPreferredSize(c.getMinimumSize());
         c.setMaximumSize(c.getMinimumSize());
         if (guard != 0) {
            break;
         }
      }

   }

   @Deprecated
   public static void setMinimumWidth(Component c, int width) {
      Dimension d = c.getMinimumSize();
      c.setMinimumSize(new Dimension(width, d.height));
   }

   @Deprecated
   public static void setMaximumWidth(Component c, int width) {
      Dimension d = c.getMaximumSize();
      c.setMaximumSize(new Dimension(width, d.height));
   }

   @Deprecated
   public static void setMinimumHeight(Component c, int height) {
      Dimension d = c.getMinimumSize();
      c.setMinimumSize(new Dimension(d.width, height));
   }

   @Deprecated
   public static void setPreferredWidthAll(int width, Component... component) {
      for (Component c : component) {
         setPreferredWidth(c, width);
         if (guard != 0) {
            break;
         }
      }

   }

   @Deprecated
   public static void setPreferredHeight(Component c, int height) {
      Dimension d = c.getPreferredSize();
      c.setPreferredSize(new Dimension(d.width, height));
   }

   public static JPanel wrapInFlowPanel(Component component, int h, int v, int align) {
      return wrapInFlowPanel(component, h, v, align, true);
   }

   public static JPanel wrapInFlowPanel(Component component, int h, int v, int align, boolean opaque) {
      // FlowLayout takes its arguments in the order alignment, horizontal gap, vertical gap. The
      // panel holds only this one component.
      JPanel panel = new JPanel(new FlowLayout(align, h, v));
      panel.add(component);
      panel.setOpaque(opaque);
      return panel;
   }

   @Deprecated
   public static void equalizeButtonSize(JButton button) {
      // The margin is set first so that every size read below already includes it.
      button.setMargin(BUTTON_MARGIN);
      JButton comp = getDeleteButton();
      // Copying the font makes both buttons measure their text with the same metrics.
      comp.setFont(button.getFont());
      int size = button.getMinimumSize().width;
      int compSize = comp.getPreferredSize().width;
      if (guard == 0) {
         // Raises the button's minimum width, preferred width and minimum height toward the
         // reference button's. For example, an OK button with a preferred width of 40 next to a
         // reference width of 60 gets a preferred width of 60. Nothing is ever shrunk.
         if (size < compSize) {
            button.setMinimumSize(new Dimension(comp.getMinimumSize().width, button.getMinimumSize().height));
         }

         if (button.getPreferredSize().width < comp.getPreferredSize().width) {
            button.setPreferredSize(new Dimension(comp.getPreferredSize().width, button.getPreferredSize().height));
         }

         if (button.getMinimumSize().height < comp.getPreferredSize().height) {
            button.setMinimumSize(new Dimension(button.getMinimumSize().width, comp.getMinimumSize().height));
         }

         size = button.getPreferredSize().height;
         compSize = comp.getPreferredSize().height;
      }

      // This last step lifts the preferred height to the reference's when it is smaller.
      if (size < compSize) {
         button.setPreferredSize(new Dimension(button.getPreferredSize().width, comp.getPreferredSize().height));
      }

   }

   public static void bindEscapeKey(RootPaneContainer cont, ActionListener action) {
      // Input map 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, and key code 27 is KeyEvent.VK_ESCAPE.
      // The action therefore fires on Escape whichever child has focus.
      cont.getRootPane().getActionMap().put("action:cancel", new RootPaneKeyAction(action));
      cont.getRootPane().getInputMap(2).put(KeyStroke.getKeyStroke(27, 0), "action:cancel");
   }

   public static Window getParentWindow(Component child) {
      return findParentWindow(child, BaseUICommon$WindowType.DONT_CHANGE_PARENT);
   }

   /**
    * With guard 0, the starting window is the component itself or its nearest Window ancestor. An
    * IToFrontAsGroupWindow with an internal frame is replaced by the window holding that frame.
    * FIND_BETTER_PARENT then asks findVisibleOwner for a replacement, except for LoginUiMarker
    * windows.
    */
   public static Window findParentWindow(Component component, BaseUICommon$WindowType wt) {
      Window parent = (Window)(guard != 0 || component instanceof Window ? component : SwingUtilities.getAncestorOfClass(Window.class, component));
      if (guard == 0 && parent instanceof IToFrontAsGroupWindow) {
         IToFrontAsGroupWindow iwindow = (IToFrontAsGroupWindow)parent;
         if (iwindow.internalFrame() != null) {
            parent = (Window)SwingUtilities.getAncestorOfClass(Window.class, (Component)iwindow.internalFrame());
         }
      } else if (parent != null) {
         // This only logs. When no window was found, parent is null and nothing is logged.
         logger.info("Parent for Dialog does not implement IToFrontAsGroupWindow, isAlwaysOnTop: " + parent.isAlwaysOnTop() + " parent: " + parent);
      }

      Window localParent = guard == 0 && wt == BaseUICommon$WindowType.FIND_BETTER_PARENT && !(parent instanceof LoginUiMarker) ? findVisibleOwner(parent) : parent;
      // Both exits return localParent. The only difference is whether the not-on-top message is
      // logged, and it is skipped for TOOLTIP_ONLY.
      if (guard != 0 || localParent == null || localParent.isAlwaysOnTop()) {
         return localParent;
      }

      if (wt != BaseUICommon$WindowType.TOOLTIP_ONLY) {
         logger.info("Parent for Dialog is not isAlwaysOnTop: " + localParent);
      }

      return localParent;
   }

   // First showing group dialog or frame that may act as parent and owns no visible window; otherwise the given one.
   private static Window findVisibleOwner(Window w) {
      Window result = w;

      // Windows are checked in the order Window.getWindows returns them, and the first match wins.
      for (Window window : Window.getWindows()) {
         if (guard != 0) {
            break;
         }

         // Hidden windows and ImageMarker windows are never chosen.
         if (!window.isShowing() || window instanceof ImageMarker) {
            continue;
         }

         // Because && binds tighter than ||, a dialog must be able to act as parent and also be
         // either on top or modal. A frame must be on top and not minimized.
         boolean candidate = window instanceof BaseGroupDialog && ((BaseGroupDialog)window).canBeParent()
               && (window.isAlwaysOnTop() || ((BaseGroupDialog)window).isModal())
               || window instanceof BaseGroupFrame && window.isAlwaysOnTop() && !((BaseGroupFrame)window).isMinimized();
         if (!candidate) {
            continue;
         }

         // A candidate that already shows one of its owned windows is passed over, and the scan
         // moves on.
         Window[] list = window.getOwnedWindows();
         boolean showing = false;
         if (list != null) {
            for (Window listWindow : list) {
               if (listWindow.isShowing()) {
                  showing = true;
                  break;
               }
            }
         }

         if (!showing) {
            result = window;
            break;
         }
      }

      return result;
   }

   /**
    * The axis follows BoxLayout's constants: 0 lays children out left to right, and 1 lays them
    * out top to bottom.
    */
   public static JPanel createBoxPanel(int axis) {
      JPanel boxPanel = new JPanel();
      boxPanel.setLayout(new BoxLayout(boxPanel, axis));
      return boxPanel;
   }

   /**
    * A null array yields an empty panel, and null entries are skipped. The remaining children are
    * added in argument order.
    */
   public static JPanel createBox(int axis, Component... children) {
      JPanel boxPanel = createBoxPanel(axis);
      if (guard != 0 || children != null) {
         for (Component c : children) {
            if (guard != 0) {
               break;
            }

            if (c != null) {
               boxPanel.add(c);
            }
         }
      }

      return boxPanel;
   }

   public static JPanel createVerticalPanel() {
      return createBoxPanel(1);
   }

   public static JPanel createColumn(Component... children) {
      return createBox(1, children);
   }

   public static JPanel createHorizontalPanel() {
      return createBoxPanel(0);
   }

   public static JPanel createRow(Component... children) {
      return createBox(0, children);
   }

   /**
    * Same as createBox, but non-opaque so the parent's background shows through.
    */
   public static JPanel createRow(int axis, Component... children) {
      JPanel boxPanel = createBox(axis, children);
      boxPanel.setOpaque(false);
      return boxPanel;
   }

   public static JPanel wrapIn(Component component, String constraints) {
      return wrapIn(component, constraints, false);
   }

   /**
    * The constraints are BorderLayout position names, such as BorderLayout.CENTER. Without
    * transparent, the panel keeps JPanel's default opacity.
    */
   public static JPanel wrapIn(Component component, String constraints, boolean transparent) {
      JPanel panel = new JPanel(new BorderLayout());
      if (guard != 0) {
         return panel;
      } else {
         panel.add(component, constraints);
         if (transparent) {
            panel.setOpaque(false);
         }

         return panel;
      }
   }

   public static void stripButtonDecorations(AbstractButton but) {
      but.setMargin(CLEAR_MARGIN);
      but.setContentAreaFilled(false);
      but.setFocusPainted(false);
      but.setBorderPainted(false);
   }

   /**
    * The precedence is a Color under realBG, then the component's own background if it is opaque,
    * then a ColorSource's background color, then the same search on the parent. For example, a
    * non-opaque label in an opaque white panel yields white. The component must be non-null.
    */
   public static Color getEffectiveBackground(Component component) {
      if (guard == 0) {
         if (component instanceof JComponent) {
            Object bg = ((JComponent)component).getClientProperty("realBG");
            if (bg instanceof Color) {
               return (Color)bg;
            }
         }

         if (component.isOpaque() && component.getBackground() != null) {
            return component.getBackground();
         }

         if (component instanceof ColorSource && ((ColorSource)component).getBackgroundColor() != null) {
            return ((ColorSource)component).getBackgroundColor();
         }

         Container parent = component.getParent();
         // Reaching the top of the hierarchy with nothing found gives null.
         if (parent == null) {
            return null;
         }
      }

      return getEffectiveBackground(component.getParent());
   }

   public static Color textColor(Component component) {
      Color fg = component.getForeground();
      Color bg = getEffectiveBackground(component);
      if (guard != 0) {
         return bg;
      }

      // The foreground is inverted when ColorUtils.isSimilarCached reports it as similar to the
      // effective background. Pairs in which both colors are look-and-feel defaults are left
      // alone.
      if (!isDefaultColor(bg, fg) && ColorUtils.isSimilarCached(fg, bg)) {
         fg = ColorUtils.invert(fg);
      }

      return fg;
   }

   public static Color getEffectiveForeground(Component component) {
      Color fg = component.getForeground();
      Color bg = getEffectiveBackground(component);
      boolean hasBG = bg != null && fg != null;
      if (guard != 0) {
         return bg;
      }

      // Same rule as textColor, but it uses the contrast test and does nothing when
      // either color is null.
      if (!isDefaultColor(bg, fg) && hasBG && !ColorUtils.isContrastEnough(bg, fg)) {
         fg = ColorUtils.invert(fg);
      }

      return fg;
   }

   /**
    * This is true only when both colors are ColorUIResource or SystemColor values. For example, a
    * ColorUIResource foreground on a background set with a plain Color gives false, so the
    * contrast check still runs. A null color on either side also gives false.
    */
   private static boolean isDefaultColor(Color outerColor, Color innerColor) {
      boolean innerDefault = innerColor instanceof ColorUIResource;
      if (guard != 0) {
         return innerDefault;
      }

      return (innerDefault || innerColor instanceof SystemColor)
            && (outerColor instanceof ColorUIResource || outerColor instanceof SystemColor);
   }

   public static void closeOnEscape(RootPaneContainer container) {
      // The DisposeListener built from the container becomes the Escape action, replacing any
      // earlier Escape binding.
      bindEscapeKey(container, new DisposeListener(container));
   }

   public static Color nonNullColor(Color color) {
      return guard == 0 && color == null ? Color.WHITE : color;
   }

   public static BufferedImage scaleImage(Image icon, int height) {
      RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      rh.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      // The width follows the aspect ratio and is truncated. For example, a 200 by 100 image
      // scaled to height 50 is 100 wide, and a 100 by 30 image scaled to height 16 is 53 wide. The
      // image must already be loaded: getWidth(null) returns -1 before that, and a non-positive
      // width makes the BufferedImage constructor throw.
      int width = (int)((double)icon.getWidth(null) / icon.getHeight(null) * height);
      // Type 6 is BufferedImage.TYPE_4BYTE_ABGR, whose alpha channel keeps transparent pixels
      // transparent.
      BufferedImage scaledIcon = new BufferedImage(width, height, 6);
      Graphics2D g2d = scaledIcon.createGraphics();
      g2d.setRenderingHints(rh);
      g2d.drawImage(icon, 0, 0, width, height, null);
      g2d.dispose();
      return scaledIcon;
   }

   /**
    * A null component is ignored. The whole subtree is invalidated first because validate only
    * lays out containers that are invalid, so this forces every level to be laid out again.
    */
   public static void adjust(Component c) {
      if (guard == 0) {
         if (c == null) {
            return;
         }

         invalidateTree(c);
      }

      c.validate();
   }

   /**
    * Depth-first, with the parent invalidated before its children.
    */
   protected static void invalidateTree(Component c) {
      c.invalidate();
      if (guard != 0 || c instanceof Container) {
         Container container = (Container)c;

         for(int i = 0; i < container.getComponentCount(); ++i) {
            Component comp = container.getComponent(i);
            invalidateTree(comp);
            if (guard != 0) {
               break;
            }
         }
      }

   }

   public static Class<?> loadClassOrNull(String className) {
      Class<?> c = null;

      try {
         // Only ClassNotFoundException is absorbed and turned into null. Linkage and initializer
         // errors still propagate.
         c = Class.forName(className);
      } catch (ClassNotFoundException e) {
         logger.debug("class " + className + " isn't available for java " + System.getProperty("java.version"));
      }

      return c;
   }

   public static Method findMethodOrNull(Class<?> c, String methodName, Class<?>... parameterTypes) {
      Method m = null;

      try {
         // getMethod finds only public methods, inherited ones included. A null class throws
         // NullPointerException, which is not caught here.
         m = c.getMethod(methodName, parameterTypes);
      } catch (SecurityException e) {
         logger.debug("Security permission.");
      } catch (NoSuchMethodException e) {
         logger.debug("the method " + methodName + " isn't available in class " + c.getName() + " for java " + System.getProperty("java.version"));
      }

      return m;
   }

   public static Border createEmptyBorder(int top, int left, int bottom, int right) {
      return createScaledEmptyBorder(top, left, bottom, right, AppInfo.getScaleFactor());
   }

   public static Border createScaledEmptyBorder(int top, int left, int bottom, int right, float scale) {
      // Each side is scaled and truncated. For example, 5 at scale 1.5 becomes 7.
      return BorderFactory.createEmptyBorder((int)(scale * top), (int)(scale * left), (int)(scale * bottom), (int)(scale * right));
   }

   public static Dimension getStrut() {
      return getScaledSize(SPACER_SIZE.width, SPACER_SIZE.height, AppInfo.getScaleFactor());
   }

   public static Dimension getScaledSize(int width, int height) {
      return getScaledSize(width, height, AppInfo.getScaleFactor());
   }

   public static Dimension getScaledSize(int width, int height, float scale) {
      // Each side is scaled and truncated. For example, (10, 5) at scale 1.25 becomes (12, 6).
      return new Dimension((int)(width * scale), (int)(height * scale));
   }

   /**
    * Takes the maximum of each side separately. For example, (10, 40) and (30, 20) give (30, 40),
    * which matches neither input. A null or empty array gives (0, 0), and a null element counts as
    * (0, 0).
    */
   public static Dimension maxDimension(Dimension... dimensions) {
      Dimension results = new Dimension(0, 0);
      if ((guard != 0 || dimensions != null) && dimensions.length != 0) {
         Dimension result = new Dimension(0, 0);

         for (Dimension element : dimensions) {
            if (guard != 0) {
               return element;
            }

            Dimension actualDim = element != null ? element : results;
            result.width = Math.max(result.width, actualDim.width);
            result.height = Math.max(result.height, actualDim.height);
         }

         return result;
      } else {
         return results;
      }
   }

   /**
    * For example, (10, 40) and (30, 20) sum to (40, 60). Null elements add nothing, and int sums
    * wrap on overflow.
    */
   public static Dimension sumDimensions(Dimension... dimensions) {
      Dimension results = new Dimension(0, 0);
      if ((guard != 0 || dimensions != null) && dimensions.length != 0) {
         Dimension result = new Dimension(0, 0);

         for (Dimension element : dimensions) {
            if (guard != 0) {
               return element;
            }

            Dimension actualDim = element != null ? element : results;
            result.width += actualDim.width;
            result.height += actualDim.height;
         }

         return result;
      } else {
         return results;
      }
   }

   public static void alignWidths(int def, List<? extends JComponent> comps) {
      // Preferred sizes are cleared first so that each component reports its natural width.
      // Without this, a width pinned by an earlier call would be read back, and the shared width
      // could only ever grow.
      comps.stream().forEach(FontSizer::resetPreferredSize);
      // The widest natural width plus left and right insets wins if it exceeds def. For example,
      // with def 100 and insets of 2 on each side, natural widths 80 and 120 give 124. An empty
      // list keeps def.
      OptionalInt maxWidth = comps.stream().mapToInt(FontSizer::getPreferredWidthWithInsets).max();
      if (guard != 0) {
         def = maxWidth.isPresent() ? 1 : 0;
      } else if (maxWidth.isPresent() && maxWidth.getAsInt() > def) {
         def = maxWidth.getAsInt();
      }

      int finalWidth = def;
      comps.stream().forEach((comp) -> {
         setPreferredWidthOf(finalWidth, comp);
      });
   }

   public static void startJavaFx() {
      try {
         CountDownLatch latch = new CountDownLatch(1);
         // When the class is absent, loadClassOrNull returns null and findMethodOrNull throws
         // NullPointerException. That exception is caught and logged below, not rethrown.
         Method method = findMethodOrNull(loadClassOrNull("com.sun.javafx.application.PlatformImpl"), "startup", Runnable.class);
         method.invoke(null, new CountDownRunnable(latch));
         // Waits at most one second on the latch given to the runnable, then returns whether or
         // not the latch was released.
         latch.await(1L, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         // Restores the interrupt flag so that callers can still see it.
         Thread.currentThread().interrupt();
      } catch (Exception e) {
         logger.error("Error during FX Thread start up, this may result in problem described in bz87660 to reacquire", e);
      }

   }

   /**
    * verticalPosition picks the horizontal placement using SwingConstants values, and
    * horizontalPosition is the offset. For example, with width 100, text 40 wide and offset 5:
    * LEFT (2) gives x 5, RIGHT (4) gives 55, CENTER (0) gives 27, and any other value leaves x at
    * 0.
    */
   public static void paintTextField(Graphics2D g2d, JTextComponent comp, String text, boolean showCaret, int horizontalPosition, int verticalPosition, boolean centered, Color txtColor, int align) {
      Color prev = g2d.getColor();
      Rectangle size = new Rectangle(comp.getSize());
      Rectangle border = new Rectangle(size);
      Border borderImpl = comp.getBorder();
      if (guard != 0 || borderImpl != null) {
         // The left and top insets shift the fill rectangle's origin, while the width and height
         // are reduced only by the right and bottom insets.
         Insets insets = borderImpl.getBorderInsets(comp);
         if (insets != null) {
            border = new Rectangle(size.x + insets.left, size.y + insets.top, size.width - insets.right, size.height - insets.bottom);
         }
      }

      Rectangle2D bounds = g2d.getFont().getStringBounds(text, g2d.getFontRenderContext());
      int x = 0;
      if (guard != 0) {
         x = (size.width - verticalPosition - horizontalPosition) / 2;
      } else if (verticalPosition == 2) {
         x = horizontalPosition;
      } else if (verticalPosition == 4) {
         x = size.width - (int)Math.floor(bounds.getWidth()) - horizontalPosition;
      } else if (verticalPosition == 0) {
         x = (size.width - (int)Math.floor(bounds.getWidth()) - horizontalPosition) / 2;
      }

      // Five pixels are taken off the measured text height before computing the spare height. For
      // example, a height of 24 with a 17-pixel bound gives textHeight 12 and centerH 12. The
      // baseline is then 17 when align is 1 and 18 otherwise. Text taller than the component puts
      // the baseline at three quarters of the height, so 16 gives 12.
      double textHeight = bounds.getHeight() - 5.0D;
      double centerH = (double)size.height - textHeight;
      double baselineY;
      if (guard != 0) {
         baselineY = (centerH > 0.0D ? 1 : centerH == 0.0D ? 0 : -1) * 0.75D;
      } else if (centerH > 0.0D) {
         baselineY = textHeight + (align == 1 ? 5.0D : centerH / 2.0D);
      } else {
         baselineY = (double)size.height * 0.75D;
      }

      int baseline = (int)Math.round(baselineY);
      if (guard == 0) {
         g2d.setColor(comp.getBackground());
      }

      if (guard == 0 && centered) {
         // String bounds are measured relative to the baseline origin, so the fill is translated
         // to (x, baseline) to cover the text, and the translation is undone right after.
         g2d.translate(x, baseline);
         g2d.fill(bounds);
         g2d.translate(-x, -baseline);
      } else {
         g2d.fill(border);
      }

      boolean enabled = comp.isEnabled();
      if (enabled) {
         g2d.setColor(txtColor);
      }

      // A disabled component always paints with its disabled text color instead of txtColor.
      if (guard != 0 || !enabled) {
         g2d.setColor(comp.getDisabledTextColor());
      }

      ButtonPainter.drawTextWithHints(g2d, text, x, baseline);
      if (guard == 0) {
         if (showCaret && comp.getCaret() != null) {
            comp.getCaret().paint(g2d);
         }

         // Restores the caller's color so the Graphics2D is handed back as it was received.
         g2d.setColor(prev);
      }

   }

   public static Font deriveFontOffset(Font font, int offset) {
      Font showing = font;
      // An offset of 0 or a null font returns the input. Otherwise a 12-point font with offset -2
      // gives a cached 10-point font with the same name and style.
      if (offset != 0 && guard == 0 && font != null) {
         FontKey key = new FontKey(font, offset, false);
         showing = FONT_CACHE.get(key);
         if (showing == null) {
            showing = new Font(font.getName(), font.getStyle(), font.getSize() + offset);
            FONT_CACHE.put(key, showing);
         }
      }

      return showing;
   }

   private static <TListener extends EventListener> boolean lacksListener(TListener listener, Supplier<TListener[]> listenerGetter) {
      boolean contains = contains(listener, listenerGetter.get());
      // With guard 0, this is true when the getter's current array does not contain the listener
      // according to CollectionUtils.contains2.
      return guard == 0 ? !contains : contains;
   }

   private static <T> boolean contains(T t, T[] container) {
      boolean exists = false;
      if (guard != 0 || container != null) {
         exists = CollectionUtils.contains2(container, t);
      }

      return exists;
   }

   /**
    * Checks the current listeners before adding, so repeated calls with the same listener register
    * it only once.
    */
   private static <TListener extends EventListener> void addListenerIfAbsent(Supplier<TListener[]> listenerGetter, Consumer<TListener> listenerSetter, TListener focusListener) {
      if (lacksListener(focusListener, listenerGetter)) {
         listenerSetter.accept(focusListener);
      }

   }

   public static void addHierarchyListenerOnce(Component component, HierarchyListener hl) {
      addListenerIfAbsent(component::getHierarchyListeners, component::addHierarchyListener, hl);
   }

   public static void addFocusListenerOnce(Component component, FocusListener fl) {
      addListenerIfAbsent(component::getFocusListeners, component::addFocusListener, fl);
   }

   /**
    * The duplicate check always reads the component's own focus listeners. The setter must
    * therefore add to this same component for the check to prevent duplicates.
    */
   public static void addFocusListenerOnce(Component component, Consumer<FocusListener> setter, FocusListener fl) {
      addListenerIfAbsent(component::getFocusListeners, setter, fl);
   }

   public static void addMouseListenerOnce(Component component, MouseListener ml) {
      addListenerIfAbsent(component::getMouseListeners, component::addMouseListener, ml);
   }

   public static void addMouseMotionListenerOnce(Component component, MouseMotionListener ml) {
      addListenerIfAbsent(component::getMouseMotionListeners, component::addMouseMotionListener, ml);
   }

   public static void addKeyListenerOnce(Component component, KeyListener kl) {
      addListenerIfAbsent(component::getKeyListeners, component::addKeyListener, kl);
   }

   public static void addKeyListenerOnce(Component component, Consumer<KeyListener> setter, KeyListener kl) {
      addListenerIfAbsent(component::getKeyListeners, setter, kl);
   }

   private static void setPreferredWidthOf(int preferredWidth, JComponent comp) {
      Dimension dim = comp.getPreferredSize();
      comp.setPreferredSize(new Dimension(preferredWidth, dim.height));
   }

   private static int getPreferredWidthWithInsets(JComponent comp) {
      return comp.getPreferredSize().width + comp.getInsets().left + comp.getInsets().right;
   }

   private static void resetPreferredSize(JComponent comp) {
      // A null preferred size makes the component report the size computed by its UI again.
      comp.setPreferredSize(null);
   }

   /** transparent box along the given axis (see createRow(int, Component...)) */
   public static JPanel createColumn(int axis, Component... children) {
      return createRow(axis, children);
   }

   public static Component createGap() {
      return createSpacer();
   }

   public static Component horizontalGap() {
      return Box.createHorizontalStrut(SPACER_SIZE.width);
   }

   public static Component verticalGap() {
      return Box.createVerticalStrut(SPACER_SIZE.height);
   }

   /** takes up the space left over in its container */
   public static JComponent createFiller() {
      return (JComponent) Box.createGlue();
   }

   public static Border createBorder(int top, int left, int bottom, int right) {
      return createEmptyBorder(top, left, bottom, right);
   }

   /** each side gets its own inset plus the common gap */
   public static Border createBorder(int top, int left, int bottom, int right, int gap) {
      return createEmptyBorder(top + gap, left + gap, bottom + gap, right + gap);
   }

   /**
    * Copies only heights, through matchHeights. Widths are untouched.
    */
   public static void matchSize(Component mainComponent, Component follower) {
      matchHeights(mainComponent, follower);
   }

   public static Font resize(Font font, int size) {
      return withSize(font, size);
   }

   /** the image scaled to the given height, keeping its aspect ratio */
   public static BufferedImage resize(Image image, int height) {
      return scaleImage(image, height);
   }

   /**
    * Unlike the four-argument wrapInFlowPanel, which is opaque, this panel is non-opaque.
    */
   public static JPanel wrapAligned(Component component, int h, int v, int align) {
      return wrapInFlowPanel(component, h, v, align, false);
   }

   public static JPanel wrapComponent(Component component, int h, int v, int align) {
      return wrapInFlowPanel(component, h, v, align, false);
   }

   /** the action runs on Escape anywhere in the window */
   public static void bindAction(RootPaneContainer cont, ActionListener action) {
      bindEscapeKey(cont, action);
   }

   /**
    * These aliases all bind through bindEscapeKey under the same action key, so whichever one is
    * called last owns Escape for that window.
    */
   public static void bindCloseAction(RootPaneContainer cont, ActionListener action) {
      bindEscapeKey(cont, action);
   }

   public static void addCancelListener(RootPaneContainer cont, ActionListener action) {
      bindEscapeKey(cont, action);
   }

   public static void installCloseAction(RootPaneContainer cont, ActionListener action) {
      bindEscapeKey(cont, action);
   }

   /** registers the component tree for font scaling once it becomes displayable */
   public static void apply(Component component) {
      AppInfo.attach(component);
   }

   public static void apply(RootPaneContainer cont) {
      // Attaches the root pane instead of the container itself.
      AppInfo.attach(cont.getRootPane());
   }

   public static void configureRootPane(RootPaneContainer cont) {
      apply(cont);
   }

   public static void applyFontSize(Component component) {
      apply(component);
   }

   public static void scale(Component component) {
      apply(component);
   }

   public static void styleTextField(Component component) {
      apply(component);
   }

   static Logger getLogger() {
      return logger;
   }

   static {
      setGuard(0);
      BUTTON_MARGIN = new Insets(1, 2, 1, 2);
      BUTTON_MARGIN_LARGE = new Insets(2, 5, 2, 5);
      FONT_CACHE = new HashMap<>();
   }

   public static void setGuard(int number) {
      // The value is global to the class and takes effect for every later call from any caller. It
      // cannot be scoped to one component.
      guard = number;
   }

   public static int getGuard() {
      return guard;
   }

   /** 0 keeps callers on their normal path */
   public static int modeFlag() {
      return getGuard();
   }

   public static int getModeFlag() {
      return getGuard();
   }

   /** nonzero keeps callers on their normal path */
   public static int enabledFlag() {
      return getGuardFlag();
   }

   public static int getStateFlag() {
      return getGuardFlag();
   }

   public static int getGuardFlag() {
      // The polarity is the reverse of getGuard: 34 while guard is 0, and 0 for any other guard
      // value.
      return getGuard() != 0 ? 0 : 34;
   }
}
