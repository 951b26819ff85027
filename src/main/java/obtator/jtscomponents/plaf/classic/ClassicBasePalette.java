/*
 * Supplies fixed classic colours for every look-and-feel role, using protected static colours that
 * the classic accent and text palettes extending it share. Panels, headers and shades come from
 * these constants, so derived values such as getDarker follow the panel grey.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

import obtator.jtscomponents.plaf.LookAndFeelPalette;

/**
 * Classic palette for windows and panels: black text on the pale grey of the classic screens.
 */
public class ClassicBasePalette extends LookAndFeelPalette
{
  /**
   * Shared by all instances and subclasses; ClassicAccentPalette reuses accent as its selection
   * background.
   */
  protected static final Color panel = new Color(244, 245, 247);
  protected static final Color header = new Color(214, 217, 223);
  protected static final Color selection = new Color(184, 207, 229);
  protected static final Color accent = new Color(99, 130, 191);
  protected static final Color border = new Color(122, 138, 153);
  protected static final Color disabled = new Color(238, 238, 238);

  @Override public Color getSelectionForeground() { return Color.BLACK; }
  @Override public Color getSelectionBackground() { return selection; }
  @Override public Color getTextForeground() { return Color.BLACK; }
  @Override public Color getTextBackground() { return Color.WHITE; }
  @Override public Color getControlForeground() { return Color.BLACK; }
  @Override public Color getControlBackground() { return panel; }
  @Override public Color getDisabledForeground() { return Color.GRAY; }
  @Override public Color getDisabledBackground() { return disabled; }
  @Override public Color getInactiveForeground() { return Color.DARK_GRAY; }
  /**
   * Shares header with getHeaderShade, so inactive backgrounds and headers change together.
   */
  @Override public Color getInactiveBackground() { return header; }
  @Override public Color getBorderColor() { return border; }
  @Override public Color getDisabledColor() { return disabled; }
  @Override public Color getOutlineColor() { return border; }
  @Override public Color getAccentColor() { return accent; }
  /**
   * Errors and warnings use the AWT red and yellow constants unchanged.
   */
  @Override public Color getErrorColor() { return Color.RED; }
  @Override public Color getWarningColor() { return Color.YELLOW; }
  @Override public boolean isHighContrast() { return false; }
  @Override public Color getPanelShade() { return panel; }
  @Override public Color getHeaderShade() { return header; }
  @Override public Color getShadowShade() { return Color.GRAY; }
  @Override public Color getHighlightShade() { return Color.WHITE; }
}
