/*
 * Adds title-bar colours, taken from the current accent palette, after the base frame title
 * defaults.
 */
package obtator.jtscomponents.plaf.classic;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jtscomponents.plaf.Palette;
import obtator.jtscomponents.plaf.ThemeManager;

/**
 * Classic theme defaults: the base entries, with title bars in the classic accent colours.
 */
public class ClassicBaseTheme extends BaseTheme
{
  @Override
  protected void installFrameTitleDefaults(UIDefaults cm, Palette p, String key)
  {
    super.installFrameTitleDefaults(cm, p, key);
    Palette accent = ThemeManager.getCurrentAccentPalette();
    // Wrapped as ColorUIResource so the entries count as look-and-feel values; with
    // ClassicAccentPalette they are (99, 130, 191) and white.
    putWithPrefix(cm, key, new Object[] { ".titleBackground", new ColorUIResource(accent.getSelectionBackground()),
      ".titleForeground", new ColorUIResource(accent.getSelectionForeground()) });
  }
}
