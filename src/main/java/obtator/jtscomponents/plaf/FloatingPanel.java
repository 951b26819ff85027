package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * A palette colour copied with a short tag naming its role ("fg", "sel.bg" ...).
 */
public class FloatingPanel extends ColorUIResource
{
  /**
   * Not part of equals or hashCode, which Color bases on the colour alone; same colour with
   * different tags compares equal.
   */
  private final String tag;

  public FloatingPanel(Color color, String tag)
  {
    super(color);
    this.tag = tag;
  }

  public String getTag()
  {
    return tag;
  }

  @Override
  public String toString()
  {
    // Tag first, then the colour's own text, e.g. "fg" followed by the ColorUIResource form.
    return tag + super.toString();
  }
}
