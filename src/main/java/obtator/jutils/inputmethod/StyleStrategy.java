package obtator.jutils.inputmethod;

import javax.swing.JTextField;

/**
 * How a login input field shows its state (icon or indicator line).
 */
public interface StyleStrategy {

    /** Decorates the field and returns it. */
    JTextField decorate(JTextField target);

    /** Same as decorate. */
    default JTextField apply(JTextField target) {
        // Overriding decorate changes apply as well.
        return decorate(target);
    }
}
