/*
 * Base for the login dialog's buttons: each takes its label from a localized tag, registers with
 * the modern palette and optionally gets scaled fonts. Clicks are routed through a
 * DialogButtonAction to the subclass's onUserAction.
 */
package obtator.jconnection;

import javax.swing.JButton;
import javax.swing.JComponent;

import obtator.jclient.LoginFrame;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.LocalizedTag;

abstract class LoginButton extends JButton {

    // Fields
    final LoginDialog dialog;

    // + Creating --------------------------------------------------------------

    LoginButton(LoginDialog dialog, LocalizedTag tag, boolean scale) {
        super(tag.translate());
        this.dialog = dialog;

        LoginFrame.getModernPalette().register(this);

        // setAction takes the button text from the action's name, which is why the translated text
        // is passed again here.
        setAction(new DialogButtonAction(this, tag.translate(), dialog));

        if (scale) {
            FontSizer.apply((JComponent) this);
        }
    }

    // Abstract ----------------------------------------------------------------

    /** Invoked when pressing this button */
    abstract void onUserAction();
}
