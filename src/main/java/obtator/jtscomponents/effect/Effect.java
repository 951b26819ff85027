package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A see-through component laid over its target in the window's layered pane (at the layer given
 * to the constructor), following the target's moves and resizes; BlurEffects shows it on focus.
 */
public abstract class Effect extends JComponent
{
  /** Client property of the target holding the Painter for its shape. */
  public static final String PAINTER_PROPERTY = "FloatingFocus.painter";

  private final int layer;
  private Component target;
  private int top, left, bottom, right;
  /**
   * One listener instance, so detach removes exactly the one that attach added.
   */
  private final ComponentAdapter follower = new ComponentAdapter()
  {
    @Override public void componentMoved(ComponentEvent e) { onComponentEvent(e); }
    @Override public void componentResized(ComponentEvent e) { onComponentEvent(e); }
    @Override public void componentHidden(ComponentEvent e) { detach(); }
  };

  protected Effect(int layer)
  {
    this.layer = layer;
    setOpaque(false);
    setFocusable(false);
  }

  /** The component the effect is drawn for. */
  public Component getTarget()
  {
    return target;
  }

  public Painter getPainter()
  {
    Component t = getTarget();
    return t instanceof JComponent ? (Painter) ((JComponent) t).getClientProperty(PAINTER_PROPERTY) : null;
  }

  /** Extra room around the target's bounds that the painting is shifted by. */
  public void setOffsets(int top, int left, int bottom, int right)
  {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /** Shows the effect for c, which got the focus. */
  public void attach(Component c)
  {
    // Detaching first drops any earlier target's listener and removes this effect from its layered
    // pane.
    detach();
    target = c;
    // Uses getTarget rather than c, because a subclass may draw for another component.
    Component t = getTarget();
    JRootPane root = t == null ? null : SwingUtilities.getRootPane(t);
    // A component outside any root pane gets no effect, and the target is cleared.
    if (root == null)
    {
      target = null;
      return;
    }
    t.addComponentListener(follower);
    // The Integer object is the layer constraint. A plain int would be taken as a child index.
    root.getLayeredPane().add(this, Integer.valueOf(layer));
    // Called after add, because updateBounds needs a parent.
    updateBounds();
    setEnabled(true);
  }

  public void detach()
  {
    Component t = getTarget();
    if (t != null)
      t.removeComponentListener(follower);
    Container parent = getParent();
    if (parent != null)
    {
      parent.remove(this);
      // Repaints the area the effect covered, since nothing else erases it.
      parent.repaint(getX(), getY(), getWidth(), getHeight());
    }
    setEnabled(false);
    target = null;
    reset();
  }

  protected void updateBounds()
  {
    Component t = getTarget();
    Container parent = getParent();
    if (t == null || parent == null || t.getParent() == null)
      return;
    // Example: a target at (50,20), 100×24, with all offsets 3 gives an effect at (47,17), 106×30.
    Point p = SwingUtilities.convertPoint(t.getParent(), t.getLocation(), parent);
    setLocation(p.x - left, p.y - top);
    setSize(t.getWidth() + left + right, t.getHeight() + top + bottom);
    repaint();
  }

  public void onComponentEvent(ComponentEvent e)
  {
    updateBounds();
  }

  /** Drops what was drawn, so the next paint renders anew. */
  public void invalidateEffect()
  {
    repaint();
  }

  public void reset()
  {
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    Component t = getTarget();
    // Paints nothing while disabled, detached, off screen or outside a layered pane.
    if (!isEnabled() || t == null || !t.isShowing() || !(getParent() instanceof JLayeredPane))
      return;
    // The origin goes back by the target's place in the effect; a subclass that enlarges the
    // surface around the target shifts it forward again in paintWithOffset.
    Point p = SwingUtilities.convertPoint(t, 0, 0, this);
    // A copy, so the translations do not leak to the caller's Graphics.
    Graphics g2 = g.create();
    g2.translate(-p.x, -p.y);
    try
    {
      paintWithOffset(g2);
    }
    finally
    {
      g2.dispose();
    }
  }

  protected void paintWithOffset(Graphics g)
  {
    // With the bounds from updateBounds, the two shifts cancel. paintGlow's origin is then the
    // effect's corner, with the target at (left, top).
    g.translate(left, top);
    paintGlow((Graphics2D) g);
    g.translate(-left, -top);
  }

  /**
   * Draws the glow. The origin is the effect's top-left corner and the target starts at (left,
   * top).
   */
  protected abstract void paintGlow(Graphics2D g);
}
