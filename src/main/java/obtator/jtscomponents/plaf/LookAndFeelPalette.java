/*
 * Turns Palette's delegation round: the named-role getters that Palette defaults from the core
 * getters are made abstract again, and each core getter is answered from them, so a theme palette
 * supplies only the look-and-feel colours. Shades are derived from getPanelShade with
 * Color.brighter and darker, the contrast colours are fixed AWT greys chosen by isDark, and every
 * font comes from one shared Dialog 12 font. isDark reads getBackground, which is
 * getControlBackground here, so the control background decides each contrast choice.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

import obtator.jutils.ColorUtils;

/**
 * Base of the theme palettes: subclasses give the look-and-feel colours (selection, text, control,
 * shades ...), and the core Palette getters are worked out from them.
 */
public abstract class LookAndFeelPalette implements Palette
{
  /**
   * One static font shared by every palette instance; as a FontUIResource, Swing counts it as a
   * look-and-feel value.
   */
  private static final Font defaultFont = new FontUIResource("Dialog", Font.PLAIN, 12);

  /**
   * Redeclaring these abstract drops Palette's defaults, so each subclass must give them; left as
   * defaults, each pair here and in the core getters below would call each other endlessly.
   */
  @Override public abstract Color getSelectionForeground();
  @Override public abstract Color getSelectionBackground();
  @Override public abstract Color getTextForeground();
  @Override public abstract Color getTextBackground();
  @Override public abstract Color getControlForeground();
  @Override public abstract Color getControlBackground();
  @Override public abstract Color getBorderColor();
  @Override public abstract Color getDisabledColor();
  @Override public abstract Color getOutlineColor();
  @Override public abstract Color getAccentColor();
  @Override public abstract Color getErrorColor();
  @Override public abstract Color getWarningColor();
  @Override public abstract boolean isHighContrast();
  @Override public abstract Color getPanelShade();
  @Override public abstract Color getHeaderShade();
  @Override public abstract Color getShadowShade();
  @Override public abstract Color getHighlightShade();

  @Override public Color getForeground() { return getControlForeground(); }
  @Override public Color getBackground() { return getControlBackground(); }
  @Override public Color getSelectedForeground() { return getSelectionForeground(); }
  @Override public Color getSelectedBackground() { return getSelectionBackground(); }
  @Override public Color getEditForeground() { return getTextForeground(); }
  @Override public Color getEditBackground() { return getTextBackground(); }
  /**
   * Disabled text comes from getDisabledForeground, which this class leaves to subclasses, as it
   * also leaves the inactive and disabled backgrounds.
   */
  @Override public Color getEditDisabledForeground() { return getDisabledForeground(); }
  @Override public Color getEditDisabledBackground() { return getDisabledColor(); }
  /**
   * Example with a panel shade of (244, 245, 247): one brighter step already caps every channel at
   * 255, so lighter and lightest are both white, while darker gives (170, 171, 172).
   */
  @Override public Color getLightest() { return getPanelShade().brighter().brighter(); }
  @Override public Color getLighter() { return getPanelShade().brighter(); }
  @Override public Color getDarker() { return getPanelShade().darker(); }
  @Override public Color getDarkest() { return getPanelShade().darker().darker(); }
  /**
   * Each fixed contrast colour is chosen by isDark: white, light grey and the other greys on a
   * dark background, their opposites on a light one.
   */
  @Override public Color getVeryContrast() { return isDark() ? Color.WHITE : Color.BLACK; }
  @Override public Color getContrast() { return isDark() ? Color.LIGHT_GRAY : Color.DARK_GRAY; }
  @Override public Color getContrastToBackground() { return ColorUtils.contrastAgainst(getBackground(), getForeground()); }
  @Override public Color getInverseContrast() { return isDark() ? Color.DARK_GRAY : Color.LIGHT_GRAY; }
  @Override public Color getInverseVeryContrast() { return isDark() ? Color.BLACK : Color.WHITE; }
  @Override public Color getLowContrastOnLight() { return isDark() ? Color.GRAY : Color.LIGHT_GRAY; }
  @Override public Color getOutline() { return getOutlineColor(); }
  @Override public Color getFocus() { return getAccentColor(); }
  @Override public Color getError() { return getErrorColor(); }
  @Override public Color getWarning() { return getWarningColor(); }
  @Override public Color getHighlight() { return getHighlightShade(); }
  @Override public Color getShadow() { return getShadowShade(); }
  @Override public Font getDefaultFont() { return defaultFont; }
  @Override public Font getPrimaryFont() { return getDefaultFont(); }
  /**
   * The secondary and tertiary fonts are the default font one and two points smaller, 11 and 10
   * for the shared Dialog 12.
   */
  @Override public Font getSecondaryFont() { return getDefaultFont().deriveFont(getDefaultFont().getSize2D() - 1); }
  @Override public Font getTertiaryFont() { return getDefaultFont().deriveFont(getDefaultFont().getSize2D() - 2); }
  @Override public boolean isDark() { return ColorUtils.isDark(getBackground()); }
}
