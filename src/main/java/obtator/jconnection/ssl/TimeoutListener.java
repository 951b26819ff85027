package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.jutils.AppLog;

/**
 * Fires when the dialog has waited its time out: it closes as if cancelled.
 */
class TimeoutListener implements ActionListener {
  final SecurityExceptionDialog dialog;

  TimeoutListener(SecurityExceptionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    AppLog.logInfo("Security exception dialog timed out");
    // Disposes without the acceptance call, so a time out leaves the certificate unaccepted, as
    // Cancel does.
    dialog.dispose();
  }
}
