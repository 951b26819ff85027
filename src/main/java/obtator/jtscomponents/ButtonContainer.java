package obtator.jtscomponents;

import javax.swing.AbstractButton;

/**
 * Numbered buttons that MnemonicHelper gives mnemonics to.
 */
public interface ButtonContainer {
    /** the button at the index, or null when that entry has none */
    AbstractButton getButton(int index);

    int countItems();
}
