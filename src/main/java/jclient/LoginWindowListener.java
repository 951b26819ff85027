package jclient;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that terminates pending logins when the window is closed.
 */
class LoginWindowListener extends WindowAdapter {
    final NeedSslDialog owner; 

    /**
     * Constructor.
     * 
     * @param ssl The NeedSslDialog that created this listener.
     */
    LoginWindowListener(final NeedSslDialog ssl) {
        super();
        owner = ssl;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        // Every pending login is terminated, then the map is cleared so that no handler gets
        // called twice.
        NeedSslDialog.getPendingHandlers().values().forEach(LoginWindowListener::terminateLogin);
        // If a handler exits the process, the clear is never reached.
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
