/*
 * Listens on a dialog window and passes its owner to the static PasswordNoticeDialog.notifyClosed.
 */
package obtator.jauthentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the dialog's closed event to PasswordNoticeDialog.notifyClosed.
 */
class WindowCloseListener extends WindowAdapter {
   final PasswordNoticeDialog owner;

   WindowCloseListener(PasswordNoticeDialog owner) {
      this.owner = owner;
   }

   /**
    * windowClosed fires after the window is disposed, not when the user asks to close it, so a
    * close request that does not dispose never reaches notifyClosed.
    */
   public void windowClosed(WindowEvent event) {
      PasswordNoticeDialog.notifyClosed(this.owner);
   }
}
