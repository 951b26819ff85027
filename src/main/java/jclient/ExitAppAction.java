/*
 * Exit button for the SSL prompt. Pressing it tells every callback still waiting in the dialog's
 * shared pending map that the user ended the login, then empties the map.
 */
package jclient;

class ExitAppAction extends DialogButton {

    final NeedSslDialog dialog;


    ExitAppAction(NeedSslDialog dialog, String label) {
        super(dialog, label);
        this.dialog = dialog;
    }

    @Override
    void onUserAction() {
        NeedSslDialog.getPendingHandlers().values().forEach(ExitAppAction::terminateSession);
        // Emptying the map lets a later request open a new dialog, because the size check in
        // NeedSslDialog.show then starts from zero again.
        NeedSslDialog.getPendingHandlers().clear();
    }

    private static void terminateSession(SslPromptCallback handler) {
        handler.onUserTerminateLogin();
    }
}
