package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * Fixed colours of the look and feel.
 */
public final class UiConstants
{
  /** Links on dark backgrounds. */
  public static final Color LINK_COLOR = new ColorUIResource(120, 180, 255);

  /**
   * Private because the class only holds constants.
   */
  private UiConstants()
  {
  }
}
