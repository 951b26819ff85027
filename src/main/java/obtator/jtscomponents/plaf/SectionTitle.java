package obtator.jtscomponents.plaf;

import java.awt.Insets;

/**
 * The titled line border heading a section of a settings panel.
 */
public class SectionTitle extends SmartLineBorder
{
  public SectionTitle(String title, SmartLineStyle style)
  {
    super(title, style);
  }

  public void setTitleInsets(Insets insets)
  {
    // Only passes the insets on to the inherited setUserInsets; this class keeps none itself.
    setUserInsets(insets);
  }
}
