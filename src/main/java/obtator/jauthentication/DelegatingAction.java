/*
 * Action that, when performed, opens the help page of the auth dialog given at construction.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

class DelegatingAction extends TraderAction {
    DelegatingAction(AuthDialogBase base, String name) {
        super(name);
        this.target = base;
    }

    @Override
    public void performAction(ActionEvent event) {
        this.target.showHelpPage();
    }

    final AuthDialogBase target;
}
