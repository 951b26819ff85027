/*
 * Button action that reports the close through PasswordNoticeDialog.notifyClosed, then disposes
 * that dialog; the notification always runs before dispose.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import obtator.trader.action.TraderAction;
import obtator.trader.common.tag.LocalizedTag;

class CloseWindowAction extends TraderAction {

   final PasswordNoticeDialog window;

   CloseWindowAction( PasswordNoticeDialog window, LocalizedTag tag ) {
      super( tag );
      this.window = window;
   }

   @Override
   public void performAction( ActionEvent e ) {
      PasswordNoticeDialog.notifyClosed( window );
      window.dispose();
   }
}
