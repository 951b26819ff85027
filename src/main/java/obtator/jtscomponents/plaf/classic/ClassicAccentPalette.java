package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

/**
 * Classic palette for accents: selections in the classic blue with white text.
 */
public class ClassicAccentPalette extends ClassicBasePalette
{
  /**
   * Swaps the base palette's black on pale blue for white on the accent blue (99, 130, 191).
   */
  @Override public Color getSelectionForeground() { return Color.WHITE; }
  @Override public Color getSelectionBackground() { return accent; }
}
