/*
 * Supplies the accessible context that WatermarkTextField creates lazily, and decides on each call
 * whether it exposes itself as AccessibleText. It reads the owner's whole document. When
 * FilteredDocument.isNotSafeMode() is true, it hands the emptiness test to WatermarkTextField's
 * hasText through hasTextOf, so a null or empty read yields null.
 */
package obtator.trader.common.document;

import javax.accessibility.AccessibleText;
import javax.swing.text.BadLocationException;

/**
 * AccessibleWatermarkTextField
 *
 * Its accessible text may be null when the field has no text.
 */
class AccessibleWatermarkTextField extends WatermarkTextField.AccessibleField {
    final WatermarkTextField owner;

    /**
     * Constructor
     * @param watermarkTextField
     */
    AccessibleWatermarkTextField(WatermarkTextField watermarkTextField) {
        // The inherited accessible class is an inner class, so it needs the enclosing
        // WatermarkTextField passed through this qualified super call.
        watermarkTextField.super();
        owner = watermarkTextField;
    }

    /**
     * @see javax.swing.text.JTextComponent.AccessibleJTextComponent#
     * getAccessibleText()
     */
    @Override
    public AccessibleText getAccessibleText() {
        boolean notSafe = FilteredDocument.isNotSafeMode();
        String text = null;
        try {
            text = owner.getDocument().getText(0, owner.getDocument().getLength());
        }
        catch (BadLocationException badLocationException) {
            WatermarkTextField.getLogger().error("Error - " + badLocationException);
        }
        // Defaults to this, so when isNotSafeMode() is false the text is reported whether or not
        // the field holds any.
        AccessibleWatermarkTextField result = this;
        if (notSafe) {
            result = WatermarkTextField.hasTextOf(owner, text) ? this : null;
        }
        return result;
    }
}
