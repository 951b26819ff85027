package obtator.jclient;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Tells the dialog when it has been shown, so it can raise its modal siblings.
 */
class BoundsTracker extends ComponentAdapter {
    final BaseGroupDialog dialog;

    BoundsTracker(BaseGroupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only the shown event is handled. Moves, resizes and hiding fall through to the adapter's
     * empty methods.
     */
    @Override
    public void componentShown(ComponentEvent e) {
        BaseGroupDialog.notifyShown(dialog);
    }
}
