package obtator.jtscomponents.plaf;

import java.awt.Color;

/**
 * A component that reports the background colour its children should take (null: none).
 */
public interface ColorSource
{
  /**
   * Children keep their own background when this returns null.
   */
  Color getBackgroundColor();
}
