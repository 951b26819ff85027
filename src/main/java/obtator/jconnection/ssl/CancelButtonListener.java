package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel: the certificate is not accepted and the dialog closes.
 */
class CancelButtonListener implements ActionListener {
  final SecurityExceptionDialog dialog;

  CancelButtonListener(SecurityExceptionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Nothing is recorded here: closing without the acceptance call leaves the certificate
    // unaccepted.
    dialog.dispose();
  }
}
