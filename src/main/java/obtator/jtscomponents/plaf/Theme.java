package obtator.jtscomponents.plaf;

/**
 * A named theme made of a base, a text and an accent palette.
 */
public interface Theme
{
  Palette getBasePalette();

  Palette getTextPalette();

  Palette getAccentPalette();

  String getName();

  /**
   * The palette for plain themed content (text colours and the focus colour).
   */
  default Palette getColors()
  {
    // Defaults to the text palette; override it when plain content needs different colours.
    return getTextPalette();
  }
}
