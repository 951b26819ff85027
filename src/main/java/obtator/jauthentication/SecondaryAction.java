/*
 * Swing button action that passes a click to SmsCodeDialog.cancelCode for the dialog given at
 * construction; the event is not used.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;

class SecondaryAction extends TraderAction {

   final SmsCodeDialog dialog;

   SecondaryAction( SmsCodeDialog dialog, String name ) {
      super( name );
      this.dialog = dialog;
   }

   @Override
   public void performAction( ActionEvent e ) {
      SmsCodeDialog.cancelCode( dialog );
   }

}
