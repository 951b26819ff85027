package obtator.jclient;

import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.document.WatermarkPasswordField;

/**
 * Refresh the login view and focus the user field.
 */
class ShowMainWindowRunnable implements Runnable {
    final LoginFrame owner;

    ShowMainWindowRunnable(LoginFrame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Refresh and login delay are scheduled before the fields are set up.
        owner.scheduleRefresh();
        owner.scheduleLoginDelay();

        ((LauncherTextField) owner.getLoginView().getUserField())
            .initAppearance();
        ((WatermarkPasswordField) owner.getLoginView().getPasswordField())
            .initAppearance();

        // Trading mode is handled before the accounts are refreshed.
        LoginFrame.getSessionHandle(owner).getHandler().onTradingModeChanged();
        LoginFrame.getSessionHandle(owner).getHandler().refreshAccounts();

        // move focus to the user field
        ((LauncherTextField) owner.getLoginView().getUserField()).requestFocus();
    }
}
