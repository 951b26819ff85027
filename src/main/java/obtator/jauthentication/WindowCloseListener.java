package obtator.jauthentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the dialog's closed event to PasswordNoticeDialog.invokeClose.
 */
class WindowCloseListener extends WindowAdapter {
   final PasswordNoticeDialog owner;

   WindowCloseListener(PasswordNoticeDialog owner) {
      this.owner = owner;
   }

   public void windowClosed(WindowEvent event) {
      PasswordNoticeDialog.invokeClose(this.owner);
   }
}
