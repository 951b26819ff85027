package obtator.jconnection.ssl;

import java.util.concurrent.atomic.AtomicBoolean;

import obtator.feature.welcome.WelcomeContext;

/**
 * Simple class for running a certificate security dialog in a modal state. This
 * class instantiates the login continuation dialog for the given exception
 * and shows it modally.
 */
final class ModalDialogRunner implements Runnable {

    final HostCertificateException failure;
    final AtomicBoolean userAccepted;

    ModalDialogRunner(HostCertificateException failure, AtomicBoolean userAccepted) {
        this.failure = failure;
        this.userAccepted = userAccepted;
    }

    @Override
    public void run() {
        SecurityExceptionDialog sslDialog = null;
        // This class never sets userAccepted. The flag stays false unless the dialog, which is
        // given this runner, sets it.
        sslDialog = new ContinueLoginDialog(this, WelcomeContext.getMainWindow(), failure);
        // Being modal, setVisible blocks until the dialog closes, so the caller reads userAccepted
        // only after run returns.
        sslDialog.setModal(true);
        sslDialog.setVisible(true);
    }
}
