package obtator.jtscomponents.plaf;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Brings a window up to date with the current look and feel.
 */
public final class LookAndFeelRefresher
{
  private LookAndFeelRefresher()
  {
  }

  public static void refresh(Window window)
  {
    if (window == null)
      return;
    // UI delegates first, then validate, since new delegates may change sizes, then repaint.
    SwingUtilities.updateComponentTreeUI(window);
    window.validate();
    window.repaint();
  }
}
