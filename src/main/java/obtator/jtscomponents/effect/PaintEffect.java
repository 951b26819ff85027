package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JLayeredPane;

/**
 * An effect painted straight over its target (no blur), from the target's icon position.
 */
public abstract class PaintEffect extends Effect
{
  /**
   * Returned for every component, so callers must not change its fields.
   */
  protected static final Point defaultOffset = new Point(0, 0);

  protected PaintEffect()
  {
    // Palette layer, so the effect is drawn above components on the default layer.
    super(JLayeredPane.PALETTE_LAYER.intValue());
  }

  public abstract void paintEffect(Graphics g, Component c);

  /** Where the effect's drawing starts inside the target. */
  public Point getIconOffset(Component c)
  {
    return defaultOffset;
  }

  @Override
  protected void paintGlow(Graphics2D g)
  {
    // The translate is undone after painting, so later painting with g keeps the target's origin;
    // paintEffect draws relative to the offset.
    Point offset = getIconOffset(getTarget());
    g.translate(offset.x, offset.y);
    paintEffect(g, getTarget());
    g.translate(-offset.x, -offset.y);
  }
}
