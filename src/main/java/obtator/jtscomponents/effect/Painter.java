package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Paints the shape of a component that a glow effect blurs around.
 */
public interface Painter
{
  /**
   * Draws into g as given; the glow is built around what it paints.
   */
  void paint(Graphics2D g, Component c);
}
