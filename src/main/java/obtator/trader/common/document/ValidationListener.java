package obtator.trader.common.document;

import java.util.EventListener;

/** Told when the validity of a FilteredDocument changes. */
public interface ValidationListener extends EventListener {
    /**
     * Called when validity changes; the event carries the new state.
     */
    void validationChanged(ValidationEvent event);
}
