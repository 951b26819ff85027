package jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that terminates all pending logins of NeedSslDialog.
 */
class LoginCancelListener implements ActionListener {
    final NeedSslDialog owner;

    /**
     * Delegate constructor.
     * 
     * @param ssl NeedSslDialog to reference
     */
    LoginCancelListener(final NeedSslDialog ssl) {
        owner = ssl;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Terminates all pending logins, not just the one that belongs to owner, then clears the
        // shared map.
        NeedSslDialog.getPendingHandlers().values().forEach(LoginCancelListener::terminateLogin);
        NeedSslDialog.getPendingHandlers().clear();
    }
    
    /**
     * Callback for user terminating login.
     * 
     * @param sslDialogCallback The callback for whoever initiated the login.
     */
    private static void terminateLogin(final SslPromptCallback sslDialogCallback) {
        sslDialogCallback.onUserTerminateLogin();
    }
}
