package obtator.jclient;

import obtator.jtscomponents.TradingModeSwitch;

/**
 * The live/paper switch of the login window; LoginPanel.runAfterLoginCheck selects the saved mode
 * and makes switching update the window's trading mode.
 */
class LoginTradingModeSwitch extends TradingModeSwitch {
    /**
     * Frame the switch belongs to, set once at construction.
     */
    final LoginFrame owner;

    LoginTradingModeSwitch(LoginFrame owner, String liveText, String paperText) {
        super(liveText, paperText);
        this.owner = owner;
    }
}
