/*
 * The keyboard action for the shift key; activating it has the owning KeyboardPanel toggle its
 * shift state through pressShift.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class ShiftKeyAction extends IconActionBase {
    final KeyboardPanel owner;

    ShiftKeyAction(KeyboardPanel owner, String icon) {
        super(icon);
        this.owner = owner;
    }

    @Override
    public void onAction(ActionEvent evt) {
        KeyboardPanel.pressShift(owner);
    }
}
