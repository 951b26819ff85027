/*
 * Picks a highlight background colour and pushes a colour down a Swing component tree. pickColor
 * chooses between a fixed dark/light pair keyed to the theme and the current palette's highlight
 * colour. setBackgroundRecursive walks child components and relies on isColorable to decide which
 * ones take the colour, and the test-mode flag changes both that filter and how far the walk goes.
 */
package obtator.jclient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import trader.common.FixedColorPanel;
import obtator.jtscomponents.plaf.ThemeManager;

class ComponentColors
{
  private static final Color darkColor = new Color(68, 1, 1);
  private static final Color lightColor = new Color(168, 129, 129);

  private ComponentColors() {}

  /**
   * True gives the theme-dependent fixed colour, false the current text palette's highlight
   * colour.
   */
  static final Color pickColor(boolean paramBoolean)
  {
    return paramBoolean ? themeColor() : defaultColor();
  }

  private static final Color themeColor()
  {
    return ThemeManager.isDark() ? darkColor : lightColor;
  }

  private static Color defaultColor()
  {
    return ThemeManager.getCurrentTextPalette().getHighlightColor();
  }

  static final void setBackgroundRecursive(Component paramComponent, Color paramColor)
  {
    boolean bool = LoginFrame.isTestMode();
    if (!isColorable(paramComponent)) {
      return;
    }
    if (bool)
    {
      paramComponent.setBackground(paramColor);
      if (!(paramComponent instanceof Container)) {
        return;
      }
    }

    // Outside test mode only a SimulatedTradingBanner gets past isColorable, and its background is
    // not set here; the break below means only its first child is visited.
    Component[] arrayOfComponent = ((Container)paramComponent).getComponents();
    int j = arrayOfComponent.length;
    for (int i = 0; i < j; i++)
    {
      Component localComponent = arrayOfComponent[i];
      setBackgroundRecursive(localComponent, paramColor);
      if (!bool) {
        break;
      }
    }
  }

  /**
   * In test mode the banner and FixedColorPanel are refused, plain AWT containers are accepted,
   * and among JComponents only root panes, layered panes, panels, check boxes and labels take the
   * colour, so a JButton, for example, keeps its own.
   */
  private static boolean isColorable(Component paramComponent)
  {
    boolean bool = LoginFrame.isNotTestMode();
    if (bool) {
      return paramComponent instanceof SimulatedTradingBanner;
    }
    if (paramComponent instanceof SimulatedTradingBanner) {
      return false;
    }

    if (paramComponent instanceof FixedColorPanel) {
      return false;
    }

    if ((paramComponent instanceof Container) && (!(paramComponent instanceof JComponent))) {
      return true;
    }

    return (paramComponent instanceof JRootPane) || 
      (paramComponent instanceof JLayeredPane) || 
      (paramComponent instanceof JPanel) || 
      (paramComponent instanceof JCheckBox) || 
      (paramComponent instanceof JLabel);
  }
}
