package obtator.jtscomponents.plaf;

/**
 * Told when a component's appearance is refreshed.
 */
public interface AppearanceDelegate
{
  void refresh();
}
