package obtator.jclient;

import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import obtator.ji18n.Messages;

/**
 * Shows or hides the advanced options of the login window.
 */
class AdvancedToggleButton extends JToggleButton {
    AdvancedToggleButton(ActionListener listener) {
        addActionListener(listener);
        // Relabels on every selection change; the next call sets the first label before any change
        // happens.
        addItemListener(e -> updateText());
        updateText();
    }

    void updateText() {
        setText(Messages.get(isSelected() ? "Fewer_options" : "More_options"));
    }
}
