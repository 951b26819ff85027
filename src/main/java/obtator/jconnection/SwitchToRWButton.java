/*
 * Login dialog button: pressing it closes the dialog through the shared button action, then tells
 * the login callback that the user chose to switch to RW.
 */
package obtator.jconnection;

import obtator.trader.common.tag.LocalizedTag;

class SwitchToRWButton extends LoginButton {

    // Fields

    final LoginCallback listener;
    final LoginDialog dialog;

    // + Creating --------------------------------------------------------------

    SwitchToRWButton(LoginDialog dialog, LocalizedTag tag, boolean scale, LoginCallback listener) {
        super(dialog, tag, scale);
        this.dialog = dialog;
        this.listener = listener;
    }

    // Abstract implementations ------------------------------------------------

    @Override
    void onUserAction() {
        listener.onUserSwitchedToRW();
    }

}
