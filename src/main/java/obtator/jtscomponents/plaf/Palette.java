/*
 * Declares the colours and fonts a theme part offers in two tiers: core getters every
 * implementation must supply, and named-role getters whose defaults each forward to a core getter
 * or to another named role. A direct implementer thus gets every role from its core set, while
 * LookAndFeelPalette supplies the roles and answers the core set from them. Chains can run several
 * steps, and isHighContrast is the only default that reads no other getter.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts of one part of a theme (base, text or accent). The named-role getters below the
 * core ones default to a core colour; LookAndFeelPalette turns this round for the theme palettes.
 */
public interface Palette
{
  /**
   * Core getters with no default; an implementation that does not go through LookAndFeelPalette
   * must supply every one of them.
   */
  Color getForeground();
  Color getBackground();
  Color getSelectedForeground();
  Color getSelectedBackground();
  Color getInactiveForeground();
  Color getInactiveBackground();
  Color getDisabledForeground();
  Color getDisabledBackground();
  Color getEditForeground();
  Color getEditBackground();
  Color getEditDisabledForeground();
  Color getEditDisabledBackground();
  Color getLightest();
  Color getLighter();
  Color getDarker();
  Color getDarkest();
  Color getVeryContrast();
  Color getContrast();
  Color getContrastToBackground();
  Color getInverseContrast();
  Color getInverseVeryContrast();
  Color getLowContrastOnLight();
  Color getOutline();
  Color getFocus();
  Color getError();
  Color getWarning();
  Color getHighlight();
  Color getShadow();
  Font getPrimaryFont();
  Font getSecondaryFont();
  Font getTertiaryFont();
  boolean isDark();

  /**
   * Each named role below only forwards; overriding one changes it and every role that chains
   * through it.
   */
  default Color getSelectionForeground() { return getSelectedForeground(); }
  default Color getSelectionBackground() { return getSelectedBackground(); }
  default Color getTextForeground() { return getEditForeground(); }
  default Color getTextBackground() { return getEditBackground(); }
  default Color getControlForeground() { return getForeground(); }
  default Color getControlBackground() { return getBackground(); }
  default Color getBorderColor() { return getOutline(); }
  default Color getDisabledColor() { return getDisabledBackground(); }
  default Color getOutlineColor() { return getOutline(); }
  default Color getAccentColor() { return getFocus(); }
  default Color getErrorColor() { return getError(); }
  default Color getWarningColor() { return getWarning(); }
  default boolean isHighContrast() { return false; }
  default Color getPanelShade() { return getBackground(); }
  /**
   * Outside LookAndFeelPalette the header shade is getDarker, and getHeaderBackground follows it.
   */
  default Color getHeaderShade() { return getDarker(); }
  default Color getShadowShade() { return getShadow(); }
  default Color getHighlightShade() { return getHighlight(); }
  default Color getShadowColor() { return getShadowShade(); }
  default Color getHighlightColor() { return getHighlightShade(); }
  /**
   * Stripes chain to getAlternateBackground, which is getBackground unless overridden, so rows
   * show no stripe until an alternate background is given.
   */
  default Color getStripeBackground() { return getAlternateBackground(); }
  default Color getAlternateBackground() { return getBackground(); }
  default Color getHeaderBackground() { return getHeaderShade(); }
  default Color getPanelBackground() { return getPanelShade(); }
  default Color getDialogBackground() { return getBackground(); }
  /**
   * Example chain: getLineColor gives getSeparatorColor, which gives getBorderColor, which
   * defaults to getOutline, so one outline colour draws lines, separators and borders.
   */
  default Color getSeparatorColor() { return getBorderColor(); }
  default Color getBackgroundColor() { return getBackground(); }
  default Color getTextColor() { return getTextForeground(); }
  default Color getLineColor() { return getSeparatorColor(); }
  /** Metal paints combo box and scroll button arrows in it, on field colours. */
  default Color getInfoColor() { return getTextForeground(); }
  default Color getInactiveTextColor() { return getInactiveForeground(); }
  default Color getReadOnlyForeground() { return getDisabledForeground(); }
  default Color getFocusColor() { return getFocus(); }
  default Color getButtonBackground() { return getControlBackground(); }
  default Color getDisabledButtonBackground() { return getDisabledBackground(); }
  default Color getButtonOutline() { return getOutline(); }
  default Color getDefaultButtonHighlight() { return getFocus(); }
  default Color getRadioFill() { return getEditBackground(); }
  default Color getDisabledRadioFill() { return getDisabledBackground(); }
  default Color getRadioDot() { return getTextForeground(); } // on the radio fill, a field colour
  default Color getDisabledRadioDot() { return getDisabledForeground(); }
  /**
   * Outside LookAndFeelPalette the default font is the primary font; LookAndFeelPalette makes the
   * primary font follow its default font instead.
   */
  default Font getDefaultFont() { return getPrimaryFont(); }
}
