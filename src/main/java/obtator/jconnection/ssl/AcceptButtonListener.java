package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "I understand the risks": the dialog's acceptance runs, then the dialog closes.
 */
class AcceptButtonListener implements ActionListener {
  final SecurityExceptionDialog dialog;

  AcceptButtonListener(SecurityExceptionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The acceptance runs while the dialog is still open; dispose comes only after it returns.
    dialog.onSecurityExceptionAccepted();
    dialog.dispose();
  }
}
