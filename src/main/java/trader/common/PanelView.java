package trader.common;

/**
 * A panel that shows the login view.
 */
public interface PanelView {
}
