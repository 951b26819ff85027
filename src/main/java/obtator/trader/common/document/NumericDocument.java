package obtator.trader.common.document;

/**
 * Document that takes the digits 0 to 9 only.
 */
public class NumericDocument extends FilteredDocument {
    /** The character whose width gives a numeric field its column width. */
    public static final char WIDTH_CHAR = '0';

    public NumericDocument(int maxLength, boolean strict) {
        // Digits need no conversion, so the accepted text is stored unchanged.
        super(maxLength, PASS_THROUGH, strict);
    }

    public char getWidthChar() {
        return WIDTH_CHAR;
    }

    @Override
    protected boolean accepts(char c) {
        // ASCII digits only: no sign, separator or other Unicode digit.
        return '0' <= c && c <= '9';
    }
}
