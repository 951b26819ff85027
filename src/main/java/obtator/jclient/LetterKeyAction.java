/*
 * The action for one letter key; when activated it sends its VirtualKey together with the owning
 * keyboard's current shift state.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class LetterKeyAction extends IconActionBase {
    final VirtualKey key;
    final KeyboardPanel owner;

    LetterKeyAction(KeyboardPanel owner, VirtualKey icon, VirtualKey key) {
        super(icon);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onAction(ActionEvent evt) {
        // Shift is read at press time, so toggling shift changes later presses without rebuilding
        // any keys.
        key.sendKey(KeyboardPanel.isShifted(owner));
    }
}
