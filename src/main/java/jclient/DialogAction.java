package jclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Implementation of AbstractAction that closes the dialog and invokes the button's onUserAction.
 */
class DialogAction extends AbstractAction {
    final NeedSslDialog owner;
    final DialogButton button;
    
    /**
     * Constructor.
     * 
     * @param action The button behavior
     * @param label The button text
     * @param owner The escaped dialog
     */
    DialogAction(final DialogButton action, final String label, final NeedSslDialog owner) {
        super(label);
        button = action;
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposes the dialog held by the button, not this.owner; the dialog closes before the
        // button's action runs.
        button.owner.dispose();
        button.onUserAction();
    }
}
