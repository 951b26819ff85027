package obtator.jtscomponents.plaf;

/**
 * How a SmartLineBorder draws one of its lines: not at all, solid, faded, or as the layout decides.
 */
public enum LauncherSmartLineType$SmartLineConstant {
    NONE,
    SOLID,
    FADED,
    DEFAULT
}
