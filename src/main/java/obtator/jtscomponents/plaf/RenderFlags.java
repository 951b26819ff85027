package obtator.jtscomponents.plaf;

/**
 * Left-over guards read by the border, view-cache and icon painting code.
 */
final class RenderFlags
{
  private RenderFlags()
  {
  }

  /** Non-zero: caches and checks are used. */
  static int active()
  {
    // Any non-zero value would mean the same as 1 here.
    return 1;
  }

  /** 0: the early returns for unchanged values apply. */
  static int inactive()
  {
    // Keep this 0, or the early returns for unchanged values no longer apply.
    return 0;
  }
}
