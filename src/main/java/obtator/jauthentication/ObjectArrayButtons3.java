package obtator.jauthentication;

import javax.swing.AbstractButton;

import obtator.jtscomponents.ButtonContainer;

/**
 * Exposes the button array for mnemonic assignment. Every entry must be an AbstractButton.
 */
final class ObjectArrayButtons3 implements ButtonContainer {

    ObjectArrayButtons3(final Object[] buttons) {
        this.buttons = buttons;
    }

    @Override
    public AbstractButton getButton(final int index) {
        return (AbstractButton) buttons[index];
    }

    @Override
    public int countItems() {
        return buttons.length;
    }

    final Object[] buttons;
}
