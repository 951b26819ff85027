/*
 * Swing action that each LoginButton installs on itself, bridging a click to that button's own
 * handler.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogButtonAction extends AbstractAction {

    // Fields
    final LoginDialog dialog;
    final LoginButton button;

    // + Creating --------------------------------------------------------------

    DialogButtonAction(LoginButton button, String text, LoginDialog dialog) {
        super(text);
        this.button = button;
        this.dialog = dialog;
    }

    // Abstract overrides ------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposes the button's dialog first and only then runs the button's handler, so every
        // callback fires with the dialog already closed.
        button.dialog.dispose();
        button.onUserAction();
    }
}
