/*
 * Named trader action that, when performed, tells its card-challenge dialog to cancel the code
 * entry.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

/**
 * Cancels the code entry on the panel.
 */
class CancelCodeAction extends TraderAction {

   final CardChallengeDialog panel;

   CancelCodeAction( CardChallengeDialog panel, String name ) {
      super( name );
      this.panel = panel;
   }

   @Override
   public void performAction( ActionEvent e ) {
      panel.cancelCode();
   }
}
