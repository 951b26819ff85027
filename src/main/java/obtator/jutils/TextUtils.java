package obtator.jutils;

/**
 * The text helpers of StringUtils, and normalizeText.
 */
public final class TextUtils extends StringUtils {

    private TextUtils() {
    }

    /** The text normalized with all whitespace removed, e.g. " 12 345 " gives "12345". */
    public static String normalizeText(String text) {
        return clean(text);
    }
}
