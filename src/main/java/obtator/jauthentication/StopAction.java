/*
 * Swing button action that calls cancel() on the MobileTokenDialog given at construction; the
 * event itself is not used.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

class StopAction extends TraderAction {

   final MobileTokenDialog dialog;

   StopAction( MobileTokenDialog dialog, String name ) {
      super( name );
      this.dialog = dialog;
   }

   @Override
   public void performAction( ActionEvent e ) {
      dialog.cancel();
   }

}
