package obtator.jclient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply the palette chosen in the palette combo.
 */
class PaletteSelectionListener implements ActionListener {

    final LoginFrame owner;

    PaletteSelectionListener(LoginFrame owner) {
        this.owner = owner;
    }

    /**
     * The event is not read. Every action in the combo runs the same handler.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // Applies the palette chosen in the combo.
        owner.onPaletteChanged();
    }
}
