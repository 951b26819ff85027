package jclient;

class ReconnectButton extends DialogButton {
    /**
     * This field hides DialogButton.owner; both are given the same dialog.
     */
    final NeedSslDialog owner;
    
    /**
     * Constructor.
     * 
     * @param owner The escaped dialog
     * @param label The button text
     */
    ReconnectButton(final NeedSslDialog owner, final String label) {
        super(owner, label);
        this.owner = owner;
    }
    
    @Override
    void onUserAction() {
        // Asks every pending handler to reconnect, then clears the map so none is asked twice.
        NeedSslDialog.getPendingHandlers().values().forEach(ReconnectButton::requestSslReconnect);
        NeedSslDialog.getPendingHandlers().clear();
    }

    /**
     * Callback for user reconnecting with SSL.
     * 
     * @param sslDialogCallback The callback for whoever initiated the login.
     */
    private static void requestSslReconnect(final SslPromptCallback sslDialogCallback) {
        sslDialogCallback.onUserReconnectWithSsl();
    }
}
