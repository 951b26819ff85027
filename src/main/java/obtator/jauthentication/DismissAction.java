package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.ButtonAction;

/**
 * Button action that calls CardChallengeDialog.submitFromListener for its dialog.
 */
class DismissAction extends ButtonAction {

    DismissAction(CardChallengeDialog cardChallengeDialog, String name) {
        super(name);
        this.target = cardChallengeDialog;
    }

    @Override
    public void perform(ActionEvent event) {
        CardChallengeDialog.submitFromListener(this.target);
    }

    final CardChallengeDialog target;
}
