/*
 * Action that hides an HTML message panel and repacks its window so the freed space collapses. It
 * records the hidden state by setting the HIDDEN flag on the context's client message and saving
 * that message to the settings store.
 */
package obtator.jclient;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import obtator.jsetting.SettingsStore;
import obtator.jutils.AppUtils;
import obtator.trader.action.TraderAction;

class HideWindowAction extends TraderAction {
    final HtmlMessagePanel window;

    HideWindowAction(final HtmlMessagePanel window) {
        super("");
        this.window = window;
    }

    @Override
    public void performAction(final ActionEvent ev) {
        window.setVisible(false);
        Window frame = SwingUtilities.getWindowAncestor(window);
        // A panel that is not inside a window has no ancestor, so there is nothing to repack.
        if (frame != null) {
            frame.pack();
        }
        final ClientMessage inbox = AppUtils.getContext().getClientMessage();
        inbox.setFlag(ClientMessage.HIDDEN);
        SettingsStore.saveClientMessage(inbox);
    }
}
