package obtator.jconnection;

import java.awt.event.ActionEvent;

import obtator.trader.action.TagAction;
import obtator.trader.common.tag.LocalizedTag;

class TagActionHandler extends TagAction {

    // Fields

    final ConnectionStatusDialog handler;

    // + Creating --------------------------------------------------------------

    TagActionHandler(ConnectionStatusDialog handler, LocalizedTag tag) {
        super(tag);
        this.handler = handler;
    }

    // Abstract overrides ------------------------------------------------------

    @Override
    public void onAction(ActionEvent e) {
        // Every tag action on this handler (OK, Escape) closes the dialog.
        ConnectionStatusDialog.closeDialog(handler);
    }
}
