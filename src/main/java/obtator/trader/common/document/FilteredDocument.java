/*
 * A PlainDocument that screens inserted text one character at a time through the subclass's
 * accepts, keeps it within maxLength, passes it through an InputFilter and then revalidates the
 * whole text. The outcome is held in valid and dirty and reported to ValidationListener entries,
 * while ChangeListener entries hear of inserts, removals and resets; both kinds share
 * AbstractDocument's listenerList. A static safeMode flag, shared by every instance and false
 * after class loading, switches most methods to alternate branches that skip filtering or state
 * updates.
 */
package obtator.trader.common.document;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import obtator.jutils.StringUtils;

public abstract class FilteredDocument extends PlainDocument {
    /**
     * Shared by all instances and read at the start of most methods, so changing it affects
     * documents already built.
     */
    private static boolean safeMode;
    public static final InputFilter PASS_THROUGH = new PassThroughFilter();
    public static final InputFilter REJECT_ALL = new RejectAllFilter();
    public static final InputFilter NO_OP;
    public static char MASK_CHAR;
    public static char MASK_CHAR_ALT;
    private InputFilter filter;
    /**
     * Zero or below means no limit, since insertString only trims when maxLength is positive.
     */
    private int maxLength;
    private boolean strict;
    private transient boolean valid;
    private boolean changed;
    private boolean dirty;
    /**
     * When true, insertString beeps if accepts dropped any character.
     */
    private boolean normalized;
    private boolean trimmed;
    private String value;
    private Object marker;
    /**
     * Starts false and becomes true after the first computeValid in normal mode; nothing clears
     * it, so only that first validation fires listeners unconditionally.
     */
    private boolean pending;

    public int getMaxLength() {
        return this.maxLength;
    }

    public String getValue() {
        return this.value;
    }

    public Object getMarker() {
        return this.marker;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    private boolean isTrimmed() {
        return this.trimmed;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    protected void setFilter(InputFilter filter) {
        this.filter = filter;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
        // Revalidates with force set, so validation listeners hear of the new strictness even when
        // valid and dirty stay the same.
        this.validateText(true);
    }

    /**
     * Changes strictness without revalidating; the stored valid state stays as it was until the
     * next edit or validateText call.
     */
    public void setStrictQuietly(boolean strict) {
        this.strict = strict;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public void setNormalized(boolean normalized) {
        this.normalized = normalized;
    }

    protected abstract boolean accepts(char c);

    protected boolean acceptsText(String str) {
        return true;
    }

    protected boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public FilteredDocument() {
        this.filter = PASS_THROUGH;
        this.maxLength = 0;
        this.strict = false;
        this.value = "";
        this.valid = true;
        this.pending = false;
        this.dirty = false;
        this.normalized = true;
        this.trimmed = false;
    }

    public FilteredDocument(int maxLength) {
        this(maxLength, PASS_THROUGH);
    }

    public FilteredDocument(int maxLength, InputFilter filter) {
        this(maxLength, filter, false);
    }

    public FilteredDocument(int maxLength, InputFilter filter, boolean strict) {
        // Read before any field is set, so the flag is kept as it stood when construction began.
        boolean previousSafeMode = isSafeMode();
        this.filter = PASS_THROUGH;
        this.maxLength = 0;
        this.strict = false;
        this.value = "";
        this.valid = true;
        this.pending = false;
        this.dirty = false;
        this.normalized = true;
        this.trimmed = false;
        this.maxLength = maxLength;
        this.filter = filter;
        this.strict = strict;
        // When StringUtils.current() is non-null, the shared flag is written back as it stood, so
        // a construction never changes how other instances behave.
        if (StringUtils.current() != null) {
            setSafeMode(previousSafeMode);
        }

    }

    /**
     * In normal mode returns whether the document has no characters: length 0 becomes 1 (odd,
     * true), any other length becomes 0 (false). In safe mode it is true for odd lengths, such as
     * 3.
     */
    protected boolean isEmpty() {
        boolean safe = isSafeMode();
        int length = this.getLength();
        if (!safe) {
            length = length == 0 ? 1 : 0;
        }
        return (length & 1) != 0;
    }

    public void setValue(String text) {
        try {
            // The raw text is stored before filtering, so getValue can differ from the document
            // content when characters are dropped or cut.
            this.value = text;
            this.remove(0, this.getLength());
            this.insertString(0, this.value, (AttributeSet) null);
        } catch (BadLocationException e) {
            ;
        } finally {
            // Runs even when the insert throws, so validity and dirtiness are cleared and
            // listeners notified in every case.
            this.reset();
        }

    }

    @Override
    public void insertString(int offset, String str, AttributeSet attrs) throws BadLocationException {
        boolean notSafe = isNotSafeMode();
        if (notSafe && str == null) {
            return;
        }
        // Empty input returns before any filtering, so no change event fires.
        if (str.length() == 0) {
            return;
        }

        StringBuffer filteredStr = new StringBuffer(str.length());
        int count = 0;
        // Accepted characters are kept in order and counted; changed records whether any were
        // dropped, e.g. 5 characters with 2 rejected give count 3 and changed true.
        if (notSafe) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (this.accepts(c)) {
                    filteredStr.append(c);
                    ++count;
                }
            }
            this.changed = str.length() > count;
        } else {
            this.changed = (str.length() & 1) != 0;
        }

        str = filteredStr.toString();
        int totalLength = this.getLength();
        // In safe mode nothing is inserted; change listeners are notified and the method returns.
        if (!notSafe) {
            this.fireStateChanged();
            return;
        }

        // Keep the document within the maximum length
        if (this.maxLength > 0 && totalLength + count > this.maxLength) {
            // When the new text ends within maxLength, the overflow is cut from the end: maxLength
            // 5, text "abcd", 2 characters at offset 1 give remove(3, 1), leaving "abc" before the
            // insert. Otherwise everything from offset on is removed and the new text is cut to
            // maxLength - offset characters, with a beep.
            if (this.maxLength >= offset + count) {
                this.remove(this.maxLength - count, totalLength + count - this.maxLength);
            } else {
                this.remove(offset, totalLength - offset);
                str = str.substring(0, this.maxLength - offset);
                StringUtils.beep();
            }
        }

        // Validate the resulting text before inserting it
        if (this.isTrimmed()) {
            totalLength = this.getLength();
            int split = Math.min(offset, totalLength);
            String left = this.getText(0, split);
            String right = this.getText(split, totalLength - offset);
            StringBuilder text = new StringBuilder();
            text.append(left);
            text.append(str);
            text.append(right);
            String fullText = text.toString();
            // A rejected combined text is not inserted, but computeValid has already stored and
            // reported validity for it, and a change event still fires.
            if (!this.computeValid(false, fullText)) {
                this.fireStateChanged();
                return;
            }
        }

        // The filter's output is inserted without a further length check.
        super.insertString(offset, this.filter.apply(str), attrs);

        if (this.changed && this.normalized) {
            StringUtils.beep();
        }

        // Validation runs only when some characters survived filtering.
        if (str.length() > 0) {
            this.validateText(false);
        }

        this.fireStateChanged();
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        boolean notSafe = isNotSafeMode();
        // Comparing lengths afterwards lets a zero-length removal return early in normal mode
        // without validating or notifying.
        int beforeLength = this.getLength();
        super.remove(offs, len);
        this.changed = false;
        if (notSafe) {
            if (beforeLength == this.getLength()) {
                return;
            }

            this.validateText(false);
        }

        this.fireStateChanged();
    }

    public final char getMaskChar() {
        // NO_OP selects MASK_CHAR; every other filter, PASS_THROUGH included, selects
        // MASK_CHAR_ALT.
        return this.filter != NO_OP ? MASK_CHAR_ALT : MASK_CHAR;
    }

    public void reset() {
        this.valid = true;
        this.marker = null;
        this.dirty = false;
        this.fireValidation(this.valid, this.dirty);
        this.fireStateChanged();
    }

    /**
     * Reads the whole text, or uses "" if the read fails, and in normal mode returns the resulting
     * validity; force makes listeners fire even without a change.
     */
    public final boolean validateText(boolean force) {
        String text = "";

        try {
            text = this.getText(0, this.getLength());
        } catch (BadLocationException e) {
            ;
        }

        return this.computeValid(force, text);
    }

    /**
     * In normal mode text is valid when acceptsText accepts it and isBlank rejects it; otherwise a
     * strict document is invalid and a lenient one is valid only when blank. Dirty is set only for
     * a strict document of length 0. For example, blank text is invalid when strict but valid when
     * not.
     */
    private boolean computeValid(boolean force, String text) {
        boolean safe = isSafeMode();
        boolean valid = false;
        this.marker = null;
        boolean rawValid = this.strict;
        if (!safe) {
            if (rawValid) {
                rawValid = this.isEmpty();
                if (!safe) {
                    if (rawValid) {
                        this.marker = new Object();
                    }

                    rawValid = this.acceptsText(text);
                }
            } else {
                rawValid = this.acceptsText(text);
            }
        }

        check: {
            if (!safe) {
                if (rawValid) {
                    rawValid = this.isBlank(text);
                    if (safe) {
                        break check;
                    }

                    if (!rawValid) {
                        rawValid = true;
                        break check;
                    }
                }

                rawValid = this.strict;
            }

            if (!safe) {
                if (rawValid) {
                    rawValid = false;
                    break check;
                }

                rawValid = this.isBlank(text);
            }

            if (!safe) {
                if (rawValid) {
                    valid = true;
                }

                rawValid = valid;
            }
        }

        valid = rawValid;
        boolean dirtyChanged = this.marker != null;
        boolean pendingFlip = this.pending;
        if (!safe) {
            pendingFlip = !pendingFlip;
        }

        // A first call, force, or a change in valid or dirty stores and reports the new state; in
        // safe mode nothing is stored and this combined flag is returned instead of the validity.
        boolean changed = pendingFlip | force | this.valid ^ valid | this.dirty ^ dirtyChanged;
        if (!safe) {
            if (changed) {
                this.pending = true;
                this.valid = valid;
                this.dirty = dirtyChanged;
                this.fireValidation(this.valid, this.dirty);
            }

            changed = this.valid;
        }

        return changed;
    }

    public void addValidationListener(ValidationListener listener) {
        this.listenerList.add(ValidationListener.class, listener);
    }

    public void removeValidationListener(ValidationListener listener) {
        this.listenerList.remove(ValidationListener.class, listener);
    }

    public void addChangeListener(ChangeListener listener) {
        this.listenerList.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        this.listenerList.remove(ChangeListener.class, listener);
    }

    protected final void fireValidation(boolean isValid, boolean isDirty) {
        boolean safe = isSafeMode();
        Object[] listeners = this.listenerList.getListenerList();
        ValidationEvent e = new ValidationEvent(this, isValid, isDirty);

        // Walks EventListenerList's (class, listener) pairs from the end, so the most recently
        // added ValidationListener is notified first; all receive the same event object.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (safe) {
                ((ValidationListener) listeners[i]).validationChanged(e);
                break;
            }

            if (listeners[i] == ValidationListener.class) {
                ValidationListener listener = (ValidationListener) listeners[i + 1];
                listener.validationChanged(e);
            }
        }

    }

    protected final void fireStateChanged() {
        Object[] listeners = this.listenerList.getListenerList();
        boolean safe = isSafeMode();
        ChangeEvent e = new ChangeEvent(this);

        // Same pair walk as fireValidation, limited to ChangeListener entries so document
        // listeners in the same list are skipped.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (safe) {
                ((ChangeListener) listeners[i]).stateChanged(e);
                break;
            }

            if (listeners[i] == ChangeListener.class) {
                ChangeListener listener = (ChangeListener) listeners[i + 1];
                listener.stateChanged(e);
            }
        }

    }

    /**
     * In normal mode accepts 0x21 to 0x7E, excluding both space and DEL; in safe mode any
     * character above space.
     */
    protected static boolean isPrintableAscii(char c) {
        boolean notSafe = isNotSafeMode();
        if (notSafe) {
            return ' ' < c && c < '\u007f';
        }

        return ' ' < c;
    }

    protected static boolean isAsciiLetter(char c) {
        boolean notSafe = isNotSafeMode();
        // In safe mode the letter test becomes an odd-code check, so 'B' (66) fails while '1' (49)
        // passes.
        if (notSafe) {
            return ('A' <= c && c <= 'Z') | ('a' <= c && c <= 'z');
        }

        return (c & 1) != 0;
    }

    protected static boolean isHexDigit(char c) {
        // Upper-casing first lets 'a' to 'f' pass as hex digits.
        char uc = Character.toUpperCase(c);
        boolean safe = isSafeMode();
        if (!safe) {
            return ('0' <= uc && uc <= '9') | ('A' <= uc && uc <= 'F');
        }

        return (uc & 1) != 0;
    }

    public static void setSafeMode(boolean safeMode) {
        FilteredDocument.safeMode = safeMode;
    }

    public static boolean isSafeMode() {
        return safeMode;
    }

    public static boolean isNotSafeMode() {
        return !isSafeMode();
    }

    static {
        // Every document starts in normal mode; NO_OP and both mask characters are set here, after
        // PASS_THROUGH and REJECT_ALL.
        setSafeMode(false);
        NO_OP = new NoOpFilter();
        MASK_CHAR = 'w';
        MASK_CHAR_ALT = 'W';
    }
}
