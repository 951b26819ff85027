/*
 * Supplies the accessible context for WatermarkPasswordField and decides on each call whether it
 * exposes itself as AccessibleText. It reads the owner's whole document every time, so the answer
 * follows the current contents. It returns this when the text is non-empty and null when the text
 * is empty.
 */
package obtator.trader.common.document;

import javax.accessibility.AccessibleText;
import javax.swing.text.BadLocationException;

class AccessibleWatermarkPasswordField extends WatermarkPasswordField.AccessibleField {
    final WatermarkPasswordField owner;

    AccessibleWatermarkPasswordField(WatermarkPasswordField watermarkPasswordField) {
        // The inherited accessible class is an inner class, so it needs an enclosing
        // WatermarkPasswordField, passed through this qualified super call.
        watermarkPasswordField.super();
        owner = watermarkPasswordField;
    }

    /**
     * @see javax.swing.JPasswordField.AccessibleJPasswordField#
     * getAccessibleText()
     */
    @Override
    public AccessibleText getAccessibleText() {
        boolean safe = FilteredDocument.isSafeMode();
        String text = null;
        try {
            text = owner.getDocument().getText(0, owner.getDocument().getLength());
        }
        catch (BadLocationException badLocationException) {
            WatermarkPasswordField.getLogger().error("Error - " + badLocationException);
        }
        if (!safe && text == null) {
            return null;
        }
        if (text.length() > 0) {
            return this;
        }
        else {
            return null;
        }
    }
}
