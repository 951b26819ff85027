/*
 * Wraps a localized tag as a button action whose perform step ignores the event and passes the
 * owning dialog to MessageDialog.close.
 */
package obtator.jclient;

import java.awt.event.ActionEvent;

import obtator.trader.action.ButtonAction;
import obtator.trader.common.tag.LocalizedTag;

/**
 * The message dialog's button: closes the dialog.
 */
class MessageCloseAction extends ButtonAction {
    final MessageDialog dialog;

    MessageCloseAction(MessageDialog dialog, LocalizedTag tag) {
        super(tag);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        MessageDialog.close(dialog);
    }
}
