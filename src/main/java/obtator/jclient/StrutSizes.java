/*
 * Sizes spacing struts and widths in multiples of the width of "N" in the Label.font, measured on
 * a shared label. Scaled variants multiply by the size's scale factor and then truncate to int.
 */
package obtator.jclient;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.UIManager;

import obtator.AppInfo;

public class StrutSizes
{
  private static final JLabel measureLabel = new JLabel("N");

  public static int scaledCharWidth(ModernLoginUIConstants.Size paramSize, int paramInt)
  {
    return (int)(charWidth(paramInt) * ModernLoginUIConstants.Size.getScale(paramSize));
  }

  public static int charWidth(int paramInt)
  {
    // For example, if "N" measures 8 px, charWidth(3) is 24.
    return measureLabel.getFontMetrics(UIManager.getFont("Label.font")).stringWidth("N") * paramInt;
  }

  public static int defaultScaledCharWidth(ModernLoginUIConstants.Size paramSize)
  {
    return scaledCharWidth(paramSize, 1);
  }

  public static Component verticalStrut(int paramInt)
  {
    int j = charWidth(paramInt);
    boolean bool = LoginFrame.isNotTestMode();
    int i = AppInfo.getMajorVersion();
    // Outside test mode the strut height is the application's major version number, not the
    // measured width. In test mode it is the width, halved when that version is 19 or higher.
    if (!bool)
    {
      if (i >= 19) {
        j /= 2;
      }
      i = j;
    }

    return Box.createVerticalStrut(i);
  }

  public static Component verticalStrutScaled(ModernLoginUIConstants.Size paramSize)
  {
    // The scale is truncated to int before use, so a scale of 1.5 gives a one-character strut.
    return verticalStrut((int)ModernLoginUIConstants.Size.getScale(paramSize));
  }

  public static Component horizontalStrut(int paramInt)
  {
    boolean bool = LoginFrame.isTestMode();
    int j = charWidth(paramInt);
    int i = AppInfo.getMajorVersion();
    if (bool)
    {
      if (i >= 19) {
        j /= 2;
      }
      i = j;
    }

    return Box.createHorizontalStrut(i);
  }

  public static Component horizontalStrutScaled(ModernLoginUIConstants.Size paramSize)
  {
    return horizontalStrut((int)ModernLoginUIConstants.Size.getScale(paramSize));
  }
}
