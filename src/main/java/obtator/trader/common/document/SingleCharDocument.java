/*
 * Forces every insertion to offset 0, so with create's maxLength of 1 a typed character replaces
 * the old one: inserting "x" into "a" triggers remove(0, 1), leaving "x".
 */
package obtator.trader.common.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

final class SingleCharDocument extends AllowedCharDocument {
    SingleCharDocument(int maxLength, InputFilter filter, boolean strict, char[] excludedChars) {
        super(maxLength, filter, strict, excludedChars, (SingleCharDocument) null);
    }

    @Override
    public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
        super.insertString(0, str, attrs);
    }
}
