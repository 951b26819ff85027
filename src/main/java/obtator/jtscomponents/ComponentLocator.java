package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

/**
 * Finds a component of a given type among the open windows.
 */
public final class ComponentLocator
{
  private ComponentLocator()
  {
  }

  /** The first window, or component inside one, that is of type; null when there is none. */
  public static <T> T get(Class<T> type)
  {
    // Window.getWindows() also lists windows that are not showing, so a hidden window can match.
    for (Window window : Window.getWindows())
    {
      Component found = find(window, type);
      if (found != null)
        return type.cast(found);
    }
    return null;
  }

  private static Component find(Component c, Class<?> type)
  {
    // Depth first: a matching container is returned before anything inside it.
    if (type.isInstance(c))
      return c;
    if (c instanceof Container)
    {
      for (Component child : ((Container) c).getComponents())
      {
        Component found = find(child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
