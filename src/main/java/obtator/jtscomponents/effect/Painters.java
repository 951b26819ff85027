package obtator.jtscomponents.effect;

/**
 * Shape painters for the glow effects.
 */
public final class Painters
{
  /** Paints the component itself, so the glow follows its visible shape. */
  public static final Painter DEFAULT = (g, c) -> {
    // Null or zero-sized components would paint nothing, so they are skipped.
    if (c != null && c.getWidth() > 0 && c.getHeight() > 0)
      c.paint(g);
  };

  private Painters()
  {
  }
}
