/*
 * Paints rounded buttons for the modern look and feel by replacing Metal's update with layered
 * fills. installUI prepares the component (focus blur listeners, the subclass applyStyle hook,
 * transparency, theme background, border) and caches whether the dark theme is current;
 * uninstallUI undoes the opacity, border and style. Each update picks colors from client
 * properties, UIManager defaults and ModernColorAdjustment shifts, and fills them through
 * ModernButtonUtils.paintBackground, shrunk by getBorderInset. It then calls MetalButtonUI.paint,
 * which calls back into paintButtonPressed, paintText and the empty paintFocus. Most branches
 * depend on the AbstractOnOffCheckBox.Schema mode checks.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;

import mivalia.DontObfuscate;

import obtator.jtscomponents.effect.BlurEffects;
import obtator.jtscomponents.plaf.ButtonPainter;
import obtator.jtscomponents.plaf.InsetComponent;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.ColorUtils;

/**
 * Base class for rounded button delegates of the modern look and feel.
 */
public abstract class AbstractModernRoundedButtonUI extends MetalButtonUI implements DontObfuscate {

  /**
   * True when the theme named "dark" was current at the last installUI; paintText reads it to fade
   * disabled text, and it is not refreshed until the UI is installed again.
   */
  private boolean m_darkTheme;

  @Override
  public void installUI(JComponent b) {
    boolean c = AbstractOnOffCheckBox.Schema.isAlternateMode();
    super.installUI(b);
    // Outside alternate mode, and unless SUPPRESS_FOCUS_EFFECT is set, the button gets the shared
    // focus listener, the DISABLE_BLUR flag and a blur listener bound to this delegate.
    if (!c && isFocusEffectEnabled(b)) {
      b.addFocusListener(BlurEffects.getFocusListener());
      b.putClientProperty("DISABLE_BLUR", true);
      BlurEffects.addBlurListener(b, new FocusBlurListener(this, b));
    }
    applyStyle(b);
    // Transparent, so the area outside the shape that update fills shows the parent.
    b.setOpaque(false);
    Color unparented = getThemeColor(b, "ModernButtonDefault.background");
    // A button still carrying the theme's default background is switched to the secondary color;
    // any other background is kept.
    if (!c && b.getBackground().equals(unparented)) {
      b.setBackground(getThemeColor(b, "ModernsecondaryButton.background"));
    }
    ModernButtonUtils.updateBorder(b);
    m_darkTheme = "dark".equals(ThemeManager.getCurrentName());
  }

  /**
   * If true, adds a focus listener and a blur effect to the button. Returns false when the
   * SUPPRESS_FOCUS_EFFECT client property is set.
   */
  protected boolean isFocusEffectEnabled(JComponent b) {
    return b.getClientProperty("SUPPRESS_FOCUS_EFFECT") == null;
  }

  @Override
  public void uninstallUI(JComponent b) {
    super.uninstallUI(b);
    // Restores the opaque flag and the UIManager Button.border that installUI replaced, then lets
    // the subclass undo applyStyle.
    b.setOpaque(true);
    b.setBorder(UIManager.getBorder("Button.border"));
    removeStyle(b);
  }

  /**
   * Subclass hook run during installUI after the focus effects and before the default-background
   * check, so a background it sets is compared against the theme default.
   */
  public abstract void applyStyle(JComponent b);

  /**
   * Called last in uninstallUI, after the super delegate and the border reset.
   */
  public abstract void removeStyle(JComponent b);

  @Override
  public void update(Graphics g, JComponent c) {
    // do our own custom painting
    AbstractButton button = (AbstractButton) c;
    ButtonModel model = button.getModel();
    Graphics2D g2 = (Graphics2D) g;
    boolean c2 = AbstractOnOffCheckBox.Schema.isNormalMode();
    Color assignedColor = c.getBackground();
    ModernUIUtils.ButtonSize buttonSize = (ModernUIUtils.ButtonSize) c.getClientProperty("ButtonSize");
    // ButtonSize is only passed on to paintBackground; ButtonStyle is dereferenced on the enabled
    // normal-mode path, so it must be set there.
    ModernUIUtils.ButtonStyle buttonStyle = (ModernUIUtils.ButtonStyle) c.getClientProperty("ButtonStyle");
    // Every fill uses width and height minus this inset from the origin, e.g. a 100x30 button with
    // inset 1 fills a 99x29 area.
    int borderInset = getBorderInset();
    boolean enabled = c.isEnabled();
    boolean selected;

    // Disabled in normal mode: fill with the disabledButton client color, or else the assigned
    // background at 40% opacity.
    if (c2 && !enabled) {
      Color disabledBackground =
        (Color) c.getClientProperty("ModerndisabledButton.background");
      Color modifiedBackground =
        disabledBackground != null ?
        disabledBackground :
        ModernColorAdjustment.adjustColor(assignedColor, ModernColorAdjustment.OPACITY_40);
      // If the faded color matches the original (for instance when translucency is unsupported and
      // adjustColor returns the color unchanged), the theme fallback is used if one exists.
      if (ColorUtils.sameColor(assignedColor, modifiedBackground, ColorUtils.supportsTranslucency())) {
        Color fallbackBackground = getThemeColor(c, "ModerndisabledButton.background.fallBack");
        modifiedBackground =
          fallbackBackground == null ? modifiedBackground : fallbackBackground;
      }
      g2.setColor(modifiedBackground);

      ModernButtonUtils.paintBackground(g2,
        0,
        0,
        c.getWidth() - borderInset,
        c.getHeight() - borderInset,
        c,
        buttonSize);
      selected = model.isSelected();
    } else {
      // In normal mode a selected button uses the selectedButton client color when one is set;
      // outside normal mode the test is enabled instead and that client color is taken as is.
      if (c2 ? model.isSelected() : enabled) {
        Color selectedButtonBackground =
          (Color) c.getClientProperty("ModernselectedButton.background");
        assignedColor =
          c2 && selectedButtonBackground == null ? assignedColor : selectedButtonBackground;
      }
      Color backgroundExtra = (Color) c.getClientProperty("ModernButton.rolloverExtra.background");

      // selected briefly holds contentAreaFilled; in normal mode it is reset to the model's
      // selection after the fills.
      selected = button.isContentAreaFilled();
      if (c2) {
        // Filled buttons whose style renders a default background get a vertical gradient from a
        // 20% lighter top to the assigned color; with a rolloverExtra color both ends are the
        // assigned color.
        if (selected && buttonStyle.renderDefaultBackground()) {
          Color dynamicColor =
            backgroundExtra == null ?
            ModernColorAdjustment.adjustColor(assignedColor, ModernColorAdjustment.LIGHTEN_20) :
            assignedColor;
          // This only sets the paint; the following paintBackground call does the fill.
          paintGradientBackground(c, g2, assignedColor, dynamicColor);
          ModernButtonUtils.paintBackground(g2,
            0,
            0,
            c.getWidth() - borderInset,
            c.getHeight() - borderInset,
            c,
            buttonSize);
        }
        // On hover a highlight is filled over it: the rolloverExtra or assigned color lightened
        // 10%, fading from a further 20% lighter top.
        if (model.isRollover() && buttonStyle.hoverOverOrPressedHighlight()) {
          Color baseColor =
            backgroundExtra == null ?
            assignedColor :
            backgroundExtra;
          Color backgroundColor2 =
            ModernColorAdjustment.adjustColor(baseColor, ModernColorAdjustment.LIGHTEN_10);
          paintGradientBackground(c,
            g2,
            backgroundColor2,
            ModernColorAdjustment.adjustColor(backgroundColor2, ModernColorAdjustment.LIGHTEN_20));
          ModernButtonUtils.paintBackground(g2,
            0,
            0,
            c.getWidth() - borderInset,
            c.getHeight() - borderInset,
            c,
            buttonSize);
        }
        selected = model.isSelected();
      }
    }
    if (c2) {
      // In normal mode an unselected, unpressed button skips the pressed outline and goes straight
      // to paint with LCD text antialiasing.
      if (!selected && !model.isPressed()) {
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        paint(g2, c);
        return;
      }
      // Otherwise the style's switchTextColorOnHover flag decides; false means the darker outline
      // is drawn.
      selected = buttonStyle.switchTextColorOnHover();
    }
    // Draws the pressed fill, then the shape again with a 2-pixel stroke in the assigned color
    // darkened 20%; that stroke stays on g2 for the paint call below.
    if (!selected) {
      paintButtonPressed(g, button);
      g2.setColor(ModernColorAdjustment.adjustColor(assignedColor, ModernColorAdjustment.DARKEN_20));
      ((Graphics2D) g).setStroke(new BasicStroke(2.0f));
      ModernButtonUtils.paintBackground(g2,
        0,
        0,
        c.getWidth() - borderInset,
        c.getHeight() - borderInset,
        c,
        buttonSize);
    }

    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
      RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
    paint(g2, c);
  }

  private void paintGradientBackground(JComponent c,
                                       Graphics2D g2,
                                       Color color1,
                                       Color color2) {
    Rectangle rectangle = c.getBounds();
    // Both points share one x, so the gradient is vertical: color2 at the top to color1 at 20% of
    // the height, with color1 beyond it since the paint is not cyclic. For a 30-pixel button the
    // blend spans y 0 to 6.
    GradientPaint p =
      new GradientPaint(rectangle.x,
        0,
        color2,
        rectangle.x,
        c.getHeight() * 20 / 100,
        color1);
    g2.setPaint(p);
  }

  @Override
  protected void paintButtonPressed(Graphics g, AbstractButton b) {
    // draw a darker border when pressed
    boolean c = AbstractOnOffCheckBox.Schema.isAlternateMode();

    ModernUIUtils.ButtonStyle buttonStyle =
      (ModernUIUtils.ButtonStyle) b.getClientProperty("ButtonStyle");
    boolean highlight = buttonStyle.hoverOverOrPressedHighlight();
    // Outside alternate mode the outline needs both the style's highlight flag and a filled
    // content area; in alternate mode the style flag alone decides.
    if (!c) {
      if (!highlight) {
        return;
      }
      highlight = b.isContentAreaFilled();
    }
    if (!highlight) {
      return;
    }

    // The outline color comes from the button's background, not from the selected color that
    // update may use.
    g.setColor(ModernColorAdjustment.adjustColor(b.getBackground(), ModernColorAdjustment.DARKEN_20));
    Graphics2D g2 = (Graphics2D) g;
    g2.setStroke(new BasicStroke(2.f));

    ModernUIUtils.ButtonSize buttonSize = (ModernUIUtils.ButtonSize) b.getClientProperty("ButtonSize");
    ModernButtonUtils.paintBackground(g,
      0,
      0,
      b.getWidth() - getBorderInset(),
      b.getHeight() - getBorderInset(),
      b,
      buttonSize);
  }

  @Override
  protected void paintText(Graphics g, AbstractButton b, Rectangle b4, String label) {
    boolean c = AbstractOnOffCheckBox.Schema.isNormalMode();
    ModernUIUtils.ButtonStyle buttonStyle =
      (ModernUIUtils.ButtonStyle) b.getClientProperty("ButtonStyle");
    boolean enabled = b.isEnabled();
    if (c) {
      // Disabled text in normal mode keeps the foreground color, faded to 40% opacity only when
      // the dark theme was cached at install.
      if (!enabled) {
        paintLabel(g,
          b,
          b4,
          label,
          m_darkTheme ?
            ModernColorAdjustment.adjustColor(b.getForeground(), ModernColorAdjustment.OPACITY_40) :
            b.getForeground());
        return;
      }
      // If the style does not switch text color on hover, the block is skipped and the label is
      // drawn once in the foreground color at the end.
      enabled = buttonStyle.switchTextColorOnHover();
    }

    if (enabled) {
      Color gray = getThemeColor(b, "ModerngrayText.foreground04");
      ButtonModel model = b.getModel();
      boolean rollover = model.isRollover();
      // Hover without press gives primaryText (or the foreground for text-only styles); hover
      // while pressed gives gray darkened 20% unless text-only; otherwise gray, except pressed
      // text-only buttons, which use the foreground.
      if (c) {
        boolean pressed = model.isPressed();
        boolean textOnly = buttonStyle.textOnly();
        if (rollover && !pressed) {
          paintLabel(g,
            b,
            b4,
            label,
            textOnly ? b.getForeground() : getThemeColor(b, "ModernprimaryText.foreground"));
        } else if (rollover && !textOnly) {
          paintLabel(g,
            b,
            b4,
            label,
            ModernColorAdjustment.adjustColor(gray, ModernColorAdjustment.DARKEN_20));
        } else if (!pressed || !textOnly) {
          paintLabel(g, b, b4, label, gray);
        } else {
          paintLabel(g, b, b4, label, b.getForeground());
        }
        return;
      }

      // Outside normal mode no return follows, so the label is drawn in turn in the foreground
      // when hovered, in gray, then in the foreground after the block; the last drawing is on top.
      if (rollover) {
        paintLabel(g, b, b4, label, b.getForeground());
      }
      paintLabel(g, b, b4, label, gray);
    }
    paintLabel(g, b, b4, label, b.getForeground());
  }

  private static Color getThemeColor(JComponent disabledColor, String fallBackColorKey) {
    Color customDisabledColor = (Color) disabledColor.getClientProperty(fallBackColorKey);
    boolean kind = AbstractOnOffCheckBox.Schema.isNormalMode();
    Color darkThemeColor = customDisabledColor;
    // The component's client property wins; only in normal mode does a missing one fall back to
    // the UIManager default, so elsewhere the result can be null.
    if (kind) {
      darkThemeColor = darkThemeColor == null ?
                       UIManager.getDefaults().getColor(fallBackColorKey) :
                       customDisabledColor;
    }
    return darkThemeColor;
  }

  private void paintLabel(Graphics g,
                          AbstractButton button,
                          Rectangle rectangle,
                          String label,
                          Color grayText) {
    FontMetrics fm = button.getFontMetrics(g.getFont());
    int mnemonicIndex = button.getDisplayedMnemonicIndex();
    g.setColor(grayText);
    // Metrics come from the graphics' current font; the baseline is the rectangle top plus the
    // ascent, and the displayed mnemonic index is passed along.
    ButtonPainter.drawUnderlinedStringWithHints(g,
      label,
      mnemonicIndex,
      rectangle.x,
      rectangle.y + fm.getAscent());
  }

  @Override
  protected void paintFocus(Graphics g,
                            AbstractButton b,
                            Rectangle viewRect,
                            Rectangle textRect,
                            Rectangle iconRect) {

    //We don't want to paint focus around the buttons
  }

  /**
   * The border inset.
   */
  protected int getBorderInset() {
    // Fixed 1-pixel inset subtracted from the fill size in update and paintButtonPressed;
    // subclasses may override it to change the painted area.
    return 1;
  }

  /**
   * Returns the border inset for a component.
   *
   * @param c The component,
   * @return The border inset or 0.
   */
  public static int getComponentBorderInset(Component c) {
    boolean c1 = AbstractOnOffCheckBox.Schema.isAlternateMode();
    int inset = c instanceof InsetComponent ? 1 : 0;
    // An InsetComponent starts at 1 and any other component at 0; outside alternate mode an
    // InsetComponent returns its getExtraHeight instead, so alternate mode yields only 1 or 0.
    if (!c1) {
      inset = inset != 0 ? ((InsetComponent) c).getExtraHeight() : 0;
    }
    return inset;
  }
}
