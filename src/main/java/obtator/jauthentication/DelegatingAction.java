package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.ButtonAction;

/**
 * Button action that opens the help page of the given auth dialog.
 */
class DelegatingAction extends ButtonAction {
    DelegatingAction(AuthDialogBase base, String name) {
        super(name);
        this.target = base;
    }

    @Override
    public void perform(ActionEvent event) {
        this.target.showHelpPage();
    }

    final AuthDialogBase target;
}
