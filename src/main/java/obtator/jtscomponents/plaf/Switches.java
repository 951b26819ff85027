package obtator.jtscomponents.plaf;

/**
 * Left-over guards; each value keeps its callers on the normal path.
 */
final class Switches
{
  private Switches()
  {
  }

  /** 0: ThemeManager, CheckBoxIcon and ComponentUtils take their checked path. */
  static int getState()
  {
    // Keep this 0, or the three callers named above leave their checked path.
    return 0;
  }

  /** Non-zero: ThemeFactory tests "classic" before "light". */
  static int getAltState()
  {
    // Keep this non-zero, or ThemeFactory tests the two names in the other order.
    return 1;
  }

  /** Non-zero: the type and state checks of the button, combo and cursor code run. */
  static int primary()
  {
    return 1;
  }

  /** 0: ButtonPainter reads its properties once and warns once. */
  static int secondary()
  {
    return 0;
  }
}
