package jclient;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Implementation of JButton allowing us to contain a reference to NeedSslDialog and execute onUserAction when clicked.
 */
abstract class DialogButton extends JButton {
    final NeedSslDialog owner;
    
    /**
     * Creates the button with an action that closes the dialog and runs onUserAction.
     * 
     * @param label The button text
     * @param owner The escaped dialog
     */
    DialogButton(final NeedSslDialog owner, final String label) {
        super(label);
        this.owner = owner;
        // Setting the action replaces the label with the action's name, which is the same label.
        Action jb = new DialogAction(this, label, owner);
        setAction(jb);
    }
    
    /** Prompts the dialog to process a button result. */
    abstract void onUserAction();
}
