package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

/**
 * Classic palette for text: black on white.
 */
public class ClassicTextPalette extends ClassicBasePalette
{
  /**
   * Only these two differ from the base: text controls and their panel shade are white instead of
   * pale grey.
   */
  @Override public Color getControlBackground() { return Color.WHITE; }
  @Override public Color getPanelShade() { return Color.WHITE; }
}
