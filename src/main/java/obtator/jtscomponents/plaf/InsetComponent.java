package obtator.jtscomponents.plaf;

/**
 * A component whose rounded button border is inset by extra height.
 */
public interface InsetComponent
{
  /**
   * Added to the inset of the rounded button border.
   */
  int getExtraHeight();
}
