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
        // The relayout and the delayed start are scheduled before the fields are set up.
        owner.scheduleRelayout();
        owner.scheduleStart();

        ((LauncherTextField) owner.getUserField())
            .initAppearance();
        ((WatermarkPasswordField) owner.getPasswordField())
            .initAppearance();

        // Trading mode is applied before the field states are refreshed.
        owner.onTradingModeChanged();
        owner.refreshState();

        // move focus to the user field
        ((LauncherTextField) owner.getUserField()).requestFocus();
    }
}
