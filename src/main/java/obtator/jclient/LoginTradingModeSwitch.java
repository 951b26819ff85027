package obtator.jclient;

import obtator.jtscomponents.TradingModeSwitch;

/**
 * The live/paper switch of the login window; switching it updates the window's trading mode.
 */
class LoginTradingModeSwitch extends TradingModeSwitch {
    final LoginFrame owner;

    LoginTradingModeSwitch(LoginFrame owner, String liveText, String paperText) {
        super(liveText, paperText);
        this.owner = owner;
        addSelectionListener(owner::onTradingModeChanged);
    }
}
