/*
 * Action listener that, when fired, shows the certificate details dialog built for the stored
 * certificate failure, opened over the security exception dialog that owns the View Certificate
 * link.
 */
package obtator.jconnection.ssl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View Certificate link: shows the certificate's details over the dialog.
 */
class ViewCertificateListener implements ActionListener {
  final SecurityExceptionDialog dialog;
  final HostCertificateException failure;

  ViewCertificateListener(SecurityExceptionDialog dialog, HostCertificateException failure) {
    this.dialog = dialog;
    this.failure = failure;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    SecurityExceptionDialog.createCertificateDialog(dialog, failure).setVisible(true);
  }
}
