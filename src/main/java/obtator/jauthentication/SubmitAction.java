/*
 * Swing button action that passes a click to CardChallengeDialog.submitCode for its dialog.
 * EnterKeyListener takes the same step when Enter is released.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

/**
 * Button action that calls CardChallengeDialog.submitCode for its dialog.
 */
class SubmitAction extends TraderAction {

    SubmitAction(CardChallengeDialog cardChallengeDialog, String name) {
        super(name);
        this.target = cardChallengeDialog;
    }

    @Override
    public void performAction(ActionEvent event) {
        CardChallengeDialog.submitCode(this.target);
    }

    final CardChallengeDialog target;
}
