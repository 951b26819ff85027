package obtator.jtscomponents.plaf;

/**
 * Left-over guard read by the button and check box painting code.
 */
final class PaintFlags
{
  private PaintFlags()
  {
  }

  /** Non-zero: components paint, with their type checks. */
  static int current()
  {
    // Always 1, so every non-zero check passes.
    return 1;
  }
}
