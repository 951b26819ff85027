package obtator.trader.common.document;

/**
 * Digits for an int that may be left blank (LauncherTextField reads blank as Integer.MAX_VALUE).
 */
public class OptionalIntDocument extends NumericDocument {
    public OptionalIntDocument(int digits, boolean strict) {
        // Adds no rules to NumericDocument; only the type differs.
        super(digits, strict);
    }
}
