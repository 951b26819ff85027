package obtator.trader.common.document;

/**
 * Whole numbers; with allowParen a negative value may be written in parentheses, e.g. "(25)".
 */
public class NumberDocument extends NumericDocument {
    private final boolean allowParen;

    public NumberDocument(int digits, boolean allowParen) {
        super(digits, false);
        this.allowParen = allowParen;
    }

    public NumberDocument(boolean allowParen) {
        this(0, allowParen);
    }

    @Override
    protected boolean accepts(char c) {
        // Parentheses pass this per-character check only with allowParen; acceptsText then limits
        // where they may stand.
        return super.accepts(c) || (allowParen && (c == '(' || c == ')'));
    }

    /** an opening parenthesis must come first and be closed at the end */
    @Override
    protected boolean acceptsText(String str) {
        // Passes "", "123" and "(25)"; "(", "(25" and "()" fail.
        return str.matches("\\d*|\\(\\d+\\)");
    }
}
