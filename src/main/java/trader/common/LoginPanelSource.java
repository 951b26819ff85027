package trader.common;

/**
 * A panel that holds the login form.
 */
public interface LoginPanelSource {
}
