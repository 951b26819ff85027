package obtator.jutils.inputmethod;

import javax.swing.JLabel;
import javax.swing.JTextField;

import obtator.ji18n.Messages;

/**
 * The "invalid character" line under a login field, shown by IndicatorStyler while the field's
 * document has dropped characters. A label made for a field is found through its "INDICATOR"
 * client property.
 */
class IndicatorLabel extends JLabel {

    private final boolean active;

    /**
     * With a null field no property is set, and the label is not linked to any field.
     */
    IndicatorLabel(JTextField textField, boolean active) {
        super(Messages.get("Invalid_Character"));
        this.active = active;
        setForeground(LoginFieldStyler.BASE_COLOR);
        setVisible(false);
        // A later label or button made for the same field replaces this entry under "INDICATOR".
        if (textField != null) {
            textField.putClientProperty("INDICATOR", this);
        }
    }

    /** Whether showing the label resizes its window. */
    static boolean isActive(IndicatorLabel label) {
        return label.active;
    }
}
