/*
 * Swing button action that passes a cancel click to SelectAccountDialog.performCancel for the
 * dialog given at construction; the event is not used.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

class CancelAction extends TraderAction {

   final SelectAccountDialog panel;

   CancelAction( SelectAccountDialog panel, String name ) {
      super( name );
      this.panel = panel;
   }

   @Override
   public void performAction( ActionEvent e ) {
      SelectAccountDialog.performCancel( panel );
   }

}
