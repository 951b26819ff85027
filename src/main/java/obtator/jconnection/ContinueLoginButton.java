/*
 * Login dialog button: pressing it closes the dialog through the shared button action, then tells
 * the login callback that the user chose to continue logging in.
 */
package obtator.jconnection;

import obtator.trader.common.tag.LocalizedTag;

class ContinueLoginButton extends LoginButton {

    // Fields

    final LoginCallback listener;
    final LoginDialog dialog;

    // + Creating --------------------------------------------------------------

    ContinueLoginButton(LoginDialog dialog, LocalizedTag tag, boolean scale, LoginCallback listener) {
        super(dialog, tag, scale);
        this.dialog = dialog;
        this.listener = listener;
    }

    // Abstract implementations ------------------------------------------------

    @Override
    void onUserAction() {
        listener.onUserContinueLogin();
    }

}
