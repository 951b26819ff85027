package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

/**
 * Despite its name, this action cancels the code entry on the panel.
 */
class SubmitAction extends TraderAction {

   final CardChallengeDialog panel;

   SubmitAction( CardChallengeDialog panel, String name ) {
      super( name );
      this.panel = panel;
   }

   @Override
   public void performAction( ActionEvent e ) {
      panel.cancelCode();
   }
}
