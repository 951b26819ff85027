package obtator.jtscomponents.plaf;

/**
 * A component whose appearance can be refreshed on demand (passing it on to its delegate).
 */
public interface AppearanceRefreshable
{
  boolean isFlag();

  /**
   * Hands the refresh on to the component's delegate.
   */
  void refreshAppearance();
}
