package trader.common;

/**
 * Told when the live/paper trading mode changes.
 */
public interface TradingModeListener {
    /**
     * No argument is passed: the listener reads the new mode itself.
     */
    void onTradingModeChanged();
}
