package obtator.trader.common.document;

import java.util.EventObject;

/**
 * Validity of a FilteredDocument: valid or not, and dirty when a strict document is empty.
 */
public class ValidationEvent extends EventObject {
    private final boolean valid;
    private final boolean dirty;

    /**
     * The source must be non-null, as EventObject requires.
     */
    public ValidationEvent(FilteredDocument source, boolean valid, boolean dirty) {
        super(source);
        this.valid = valid;
        this.dirty = dirty;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** the field shows the error background */
    public boolean hasError() {
        // Dirty plays no part here: a dirty but valid document shows no error.
        return !valid;
    }
}
