package obtator.jtscomponents.plaf;

import java.awt.Window;

/**
 * Switches a window to a named theme (palette).
 */
public interface ThemeApplier
{
  /** Applies the theme on the event thread, then runs postTask (may be null). */
  void showWindowLater(Window window, String themeName, Runnable postTask);

  void onWindowReady(Window window);
}
