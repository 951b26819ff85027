package obtator.feature.welcome.ads;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the ad on a click and shows the hand cursor over it.
 */
class AdMouseListener extends MouseAdapter {

    private final AdImageContainer owner;

    AdMouseListener(AdImageContainer owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.onAdClicked();
    }

    /**
     * mouseMoved is called only when this listener is also registered as a mouse motion listener.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
