package obtator.jtscomponents.plaf;

/**
 * Line styles of section titles.
 */
public final class TitleStyle
{
  /**
   * The same object as SmartLineStyle.DEFAULT_STYLE, not a copy of it.
   */
  public static final SmartLineStyle DEFAULT = SmartLineStyle.DEFAULT_STYLE;

  private TitleStyle()
  {
  }
}
