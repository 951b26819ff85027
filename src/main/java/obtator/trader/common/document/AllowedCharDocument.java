/*
 * Restricts a text document to characters that pass a per-instance exclusion set and the ASCII
 * range check in accepts, leaving filtering, length limits and validation to FilteredDocument. The
 * factory methods build instances with the REJECT_ALL filter and, for SINGLE_CHAR, a
 * SingleCharDocument; the public constructors use PASS_THROUGH.
 */
package obtator.trader.common.document;

import java.util.HashSet;
import java.util.Set;

public class AllowedCharDocument extends FilteredDocument {
    /**
     * Passed to create as maxLength to get a SingleCharDocument capped at one character instead of
     * a length limit.
     */
    public static final int SINGLE_CHAR = -1;
    private static final char[] EMPTY_CHARS = new char[0];
    private static final char MIN_ALLOWED = ' ';
    private static final char MAX_ALLOWED_EXCLUSIVE = '\u0080';
    private final Set<Character> excludedChars;

    public AllowedCharDocument() {
        this(0, false);
    }

    /**
     * True when no thread holds the document's write lock, as reported by
     * AbstractDocument.getCurrentWriter.
     */
    public boolean isWriterIdle() {
        return this.getCurrentWriter() == null;
    }

    public AllowedCharDocument(int maxLength, boolean strict) {
        this(maxLength, PASS_THROUGH, strict, EMPTY_CHARS);
    }

    public AllowedCharDocument(int maxLength, boolean strict, char[] chars) {
        this(maxLength, PASS_THROUGH, strict, chars);
    }

    private AllowedCharDocument(int maxLength, InputFilter filter, boolean strict, char[] chars) {
        super(maxLength, filter, strict);
        boolean notSafe = FilteredDocument.isNotSafeMode();
        this.excludedChars = new HashSet<>(chars.length);

        // With the shared safe-mode flag set, the loop stops after one pass, so only chars[0] is
        // kept as excluded.
        for (int i = 0; i < chars.length; ++i) {
            this.excludedChars.add(new Character(chars[i]));
            if (!notSafe) {
                break;
            }
        }

    }

    public static AllowedCharDocument createEmpty() {
        return create(0, EMPTY_CHARS);
    }

    public static AllowedCharDocument create(int maxLength, char[] excludedChars) {
        return maxLength == -1 ? new SingleCharDocument(1, REJECT_ALL, false, excludedChars) : new AllowedCharDocument(maxLength, REJECT_ALL, false, excludedChars);
    }

    // Accepts ASCII characters from space up to DEL that are not excluded
    @Override
    protected boolean accepts(char c) {
        boolean notSafe = FilteredDocument.isNotSafeMode();
        boolean excluded = this.excludedChars.contains(new Character(c));
        // In safe mode every character is accepted and the exclusion lookup above has no effect.
        if (!notSafe) {
            return true;
        }

        if (excluded) {
            return false;
        }

        return c >= MIN_ALLOWED && c < MAX_ALLOWED_EXCLUSIVE;
    }

    /**
     * Package-private route to the private constructor for SingleCharDocument; the ignored
     * argument only gives it a distinct signature.
     */
    AllowedCharDocument(int maxLength, InputFilter filter, boolean strict, char[] excludedChars, SingleCharDocument ignored) {
        this(maxLength, filter, strict, excludedChars);
    }
}
