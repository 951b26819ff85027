package obtator.trader.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

import obtator.jtscomponents.plaf.ButtonPainter;
import obtator.jtscomponents.plaf.SmartLineBorder;
import obtator.jtscomponents.plaf.SmartLineStyle;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.common.tag.LocalizedTag;

/**
 * This class contains common utility methods for creating or transforming components.
 */
public class ComponentUtils extends FontSizer {

  /**
   * Private constructor to prevent instantiation of ComponentUtils.
   * */
  private ComponentUtils() {}

  /**
   * Paints a single line of text over the component's full background, then optionally the caret,
   * and restores the graphics colour afterwards.
   */
  private static void paintText(final Graphics2D g, final JTextComponent component,
      String aText, boolean putCaret, int gap, int alignStyle) {
    // Saved so the caller's colour is restored at the end, whichever branch ran.
    final Color savedColor = g.getColor();
    final double LINEBIASE = 0.75;
    final Rectangle dim = new Rectangle(component.getSize());
    final String text = aText;
    g.setColor(component.getBackground());
    // The whole component area is cleared first, so any earlier text is erased.
    g.fill(dim);
    if (component.isEnabled()) {
      g.setColor(Color.GRAY);
    } else {
      g.setColor(component.getDisabledTextColor());
    }
    final Rectangle2D bounds = g.getFont().getStringBounds(text, g.getFontRenderContext());
    int textOriginX = 0;
    // Only LEFT and RIGHT move the text; any other alignment value draws it at x = 0.
    if (alignStyle == SwingConstants.LEFT) {
      textOriginX = gap;
    } else if (alignStyle == SwingConstants.RIGHT) {
      // RIGHT ignores the gap and places the text end flush with the right edge.
      textOriginX = dim.width - (int) Math.floor(bounds.getWidth());
    }
    // k is the text height less 5 pixels, used as the baseline offset within the line.
    final double k = bounds.getHeight() - 1 - 4;
    final double del = (double) dim.height - k;
    double start;
    // Example: component height 20 and text bounds height 15 give k = 10, del = 10 and a baseline
    // at 15, which centres the text vertically.
    if (del > 0) {
      start = del / 2 + k;
    } else {
      // When the text is taller than the component, the baseline falls back to three quarters of
      // the component height, e.g. 15 for a height of 20.
      start = dim.height * LINEBIASE;
    }
    final int xPos = textOriginX;
    int yPos = (int) Math.round(start);
    ButtonPainter.drawTextWithHints(g, text, xPos, yPos);
    // The caret is painted after the text so that it is drawn on top of it.
    if (putCaret) {
      Caret caretToDraw = component.getCaret();
      if (caretToDraw != null) {
        caretToDraw = component.getCaret();
        caretToDraw.paint(g);
      }
    }
    g.setColor(savedColor);
  }

  /**
   * Paints dimmed text of component
   * 
   * @param g Graphics2D object for drawing
   * @param component the component GUI-element
   * @param aText String which will be drawn
   */
  public static void drawHint(final Graphics2D g, final JTextComponent component, String aText) {
    // Draws at a 4-pixel left gap, left aligned, with the caret painted.
    paintText(g, component, aText, true, 4, SwingConstants.LEFT);
  }

  private static SmartLineBorder defaultTextUi(final String text) {
    return newTextUi(text, SmartLineStyle.DEFAULT_STYLE);
  }

  private static SmartLineBorder newTextUi(final String text, final SmartLineStyle style) {
    return new SmartLineBorder(text, style);
  }

  /**
   * Creates default SmartLineBorder instance for showing
   * the component with specified title.
   *
   * @param text a title which would be showed as a part of border
   * @return the instance of new created SmartLineBorder
   * */
  public static SmartLineBorder textUi(final String text) {
    return defaultTextUi(text);
  }

  /**
   * Creates a component on which it draws an empty space 
   * @return JComponent which will be drawn as a empty space as a part of UI
   * */
  public static JComponent createSeparator() {
    return new GradientSeparator();
  }

  /**
   * It creates display-only text area
   *
   * @param text the text which will be contained in text area
   * @param colNum column number which sets preferable area width
   * @return the instance of new JTextArea object
   * */
  public static JTextArea textArea(final LocalizedTag text, final int colNum) {
    // The text is translated once here, so later locale changes do not update this area.
    final JTextArea textArea = new JTextArea(text.translate());
    textArea.setColumns(colNum);
    textArea.setEditable(false);
    // Not focusable and not editable, so the area only displays text and never takes keyboard
    // input.
    textArea.setFocusable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setOpaque(false);
    return textArea;
  }

  /**
   * It creates display-only text pane which allows to render any simple HTML text
   *
   * @param text the text which will be contained in text pane
   * @return the instance of new JTextPane object
   * */
  public static JTextPane textPane(final LocalizedTag text) {
    final JTextPane textPane = new JTextPane();
    // The HTML kit must be set before setText so the translated text is parsed as HTML and not
    // shown as plain markup.
    textPane.setEditorKit(new HTMLEditorKit());
    textPane.setEditable(false);
    textPane.setFocusable(false);
    textPane.setBorder(null);
    textPane.setOpaque(false);
    // Makes the HTML rendering use the pane's own font and foreground instead of the kit defaults.
    textPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    textPane.setText(text.translate());
    return textPane;
  }

  /**
   * It creates label object
   * 
   * @param text the text which will be contained in label
   * @param font font settings of the label
   * @param color color foreground settings of the label
   * @return the instance of new JLabel object
   * */
  public static JLabel createLabel(final String text, final Font font, final Color color) {
    JLabel label = new JLabel(text);
    // protectFont is called before setFont, so the label keeps the font passed in here.
    protectFont(label);
    label.setFont(font);
    label.setForeground(color);
    label.setOpaque(false);
    label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    return label;
  }
  
  /**
   * Reassign component in flow panel
   * 
   * @param component component
   * @return wrapped pane
   */
  public static JPanel wrap(final JComponent component) {
    return wrapLabel(component, FlowLayout.CENTER);
  }
  
  /**
   * Reassign component in flow panel
   * 
   * @param component component
   * @param alignment alignment
   * @return wrapped pane
   */
  public static JPanel wrapLabel(final JComponent component, int alignment) {
    JPanel panel = new JPanel(new FlowLayout(alignment));
    panel.setOpaque(false);
    panel.add(component);
    return panel;
  }
  
  /**
   * Gives the component a line border on mouse hover and forwards clicks to the action.
   *
   * @param component component to decorate
   * @param action listener to notify
   */
  public static void addClickAction(final JComponent component, final ActionListener action) {
    // The empty border is one pixel on every side, matching the one-pixel line border, so hovering
    // does not shift the layout.
    Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    Border lineBorder = BorderFactory.createLineBorder(
        ThemeManager.getCurrentTextPalette().getLineColor());
    // The component starts with the empty border, and the adapter swaps between the two borders on
    // hover.
    component.setBorder(emptyBorder);
    MouseListener li = new BorderMouseAdapter(action, lineBorder, emptyBorder, component);
    component.addMouseListener(li);
  } 

  /** The names other callers use for the factories above and in FontSizer. */
  public static JTextArea createTextArea(final LocalizedTag text, final int colNum) {
    return textArea(text, colNum);
  }

  public static JTextPane createTextPane(final LocalizedTag text) {
    return textPane(text);
  }

  public static JPanel center(final JComponent component) {
    return wrap(component);
  }

  public static JPanel centered(final JComponent component) {
    return wrap(component);
  }

  public static JPanel wrap(final Component component, final String constraints) {
    return wrapIn(component, constraints);
  }

  public static JPanel wrapWithPosition(final Component component, final String constraints) {
    return wrapIn(component, constraints);
  }

  public static JPanel wrapInResizer(final Component component, final String constraints, final boolean transparent) {
    return wrapIn(component, constraints, transparent);
  }

  public static JPanel wrapWithPadding(final Component component, int h, int v, int align, boolean opaque) {
    return wrapInFlowPanel(component, h, v, align, opaque);
  }

  public static JPanel padded(final Component component, int h, int v, int align, boolean opaque) {
    return wrapInFlowPanel(component, h, v, align, opaque);
  }

  public static <T> void putProperty(final Component component, final String property, final T value) {
    setProtectedProperty(component, property, value);
  }

  public static <T> void setClientProperty(final Component component, final String property, final T value) {
    setProtectedProperty(component, property, value);
  }

  /** lines the component up on the left edge of a vertical box */
  public static <T extends JComponent> T alignLeft(final T component) {
    component.setAlignmentX(Component.LEFT_ALIGNMENT);
    return component;
  }

  /** the button margin shared by the dialog buttons, without a focus rectangle */
  public static void decorate(final AbstractButton button) {
    button.setMargin(BUTTON_MARGIN);
    button.setFocusPainted(false);
  }

  /** the gap shown before the text of a message panel */
  public static JComponent getMessageStyle() {
    return (JComponent) Box.createHorizontalStrut(SPACER_SIZE.width);
  }

  /** display-only HTML text in the given font and colour */
  public static JTextPane createLabelPane(final String html, final Font font, final Color color) {
    final JTextPane pane = new JTextPane();
    pane.setEditorKit(new HTMLEditorKit());
    pane.setEditable(false);
    pane.setFocusable(false);
    pane.setBorder(null);
    pane.setOpaque(false);
    pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    pane.setFont(font);
    pane.setForeground(color);
    pane.setText(html);
    return pane;
  }

  /** gives the list the look and feel's list colours */
  public static void setListColors(final JList<?> list) {
    list.setBackground(UIManager.getColor("List.background"));
    list.setForeground(UIManager.getColor("List.foreground"));
    list.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
    list.setSelectionForeground(UIManager.getColor("List.selectionForeground"));
  }

  /** lays the window out again and repaints it; a null window does nothing */
  public static void refreshWindow(final Window window) {
    if (window != null) {
      adjust(window);
      window.repaint();
    }
  }

  public static void updateComponentUI(final Component component) {
    SwingUtilities.updateComponentTreeUI(component);
  }

  /** keeps each component at its preferred width */
  public static void limitWidth(final Component... components) {
    for (Component c : components) {
      setMaxWidthToPreferred(c);
    }
  }

  public static void fixSize(final Component component) {
    lockPreferredSizeOf(component);
  }

  public static void setWidth(final Component component, final int width) {
    setPreferredWidth(component, width);
  }
}
