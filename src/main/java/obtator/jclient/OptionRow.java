package obtator.jclient;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A row of options that apply to paper trading only; its components are enabled together.
 */
class OptionRow extends JPanel {
    OptionRow() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    }

    void setOptionEnabled(boolean enabled) {
        // The row and each direct child change together. Nested children are not visited.
        setEnabled(enabled);
        for (Component component : getComponents()) {
            component.setEnabled(enabled);
        }
    }
}
