package trader.common;

/**
 * A panel whose colours stay as set; theme changes leave it alone.
 */
public interface FixedColorPanel {
}
