/*
 * As a UIDefaults active value, each lookup creates a fresh ThemeValue that wraps this instance.
 */
package obtator.jtscomponents.plaf;

import javax.swing.UIDefaults;

final class LazyThemeValue
  implements UIDefaults.ActiveValue
{
  @Override
  public Object createValue(UIDefaults paramUIDefaults)
  {
    return new ThemeValue(this);
  }
}
