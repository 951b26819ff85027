/*
 * A keyboard action that moves the owning KeyboardPanel to its next card, so it switches between
 * the letters grid and the special characters grid.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

class SpecialCharKeyAction extends IconActionBase {
    final KeyboardPanel owner;

    SpecialCharKeyAction(KeyboardPanel owner, String icon) {
        super(icon);
        this.owner = owner;
    }

    @Override
    public void onAction(ActionEvent evt) {
        // CardLayout.next wraps after the last card, so with two cards each press flips between
        // them.
        KeyboardPanel.getCardLayout(owner).next(owner);
    }
}
