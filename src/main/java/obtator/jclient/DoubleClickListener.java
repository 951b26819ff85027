package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener
extends MouseAdapter {
    final TimeZoneDialog target;

    DoubleClickListener(TimeZoneDialog sectionPanel) {
        this.target = sectionPanel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        // Popup-trigger clicks are ignored, and a click count of 2 or more counts as a double
        // click.
        int n = mouseEvent.isPopupTrigger() ? 1 : 0;
        if (n != 0) {
            return;
        }
        n = mouseEvent.getClickCount();
        if (n >= 2) {
            TimeZoneDialog.handleDoubleClick((TimeZoneDialog)this.target);
        }
    }
}
