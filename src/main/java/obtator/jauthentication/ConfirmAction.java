/*
 * Swing button action that passes a confirm click to SelectAccountDialog.performConfirm for the
 * dialog given at construction; the event is not used.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

class ConfirmAction extends TraderAction {

   final SelectAccountDialog panel;

   ConfirmAction( SelectAccountDialog panel, String name ) {
      super( name );
      this.panel = panel;
   }

   @Override
   public void performAction( ActionEvent e ) {
      SelectAccountDialog.performConfirm( panel );
   }

}
