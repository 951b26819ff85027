/*
 * Button action that passes the stored button to loadWithComponent on the help URLs; UiDispatcher
 * creates it for the Help button and passes the dialog's OK button.
 */
package obtator.jauthentication;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import obtator.trader.action.ButtonAction;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.url.MiscUrls;

final class UrlButtonAction extends ButtonAction {

    UrlButtonAction(LocalizedTag title, MiscUrls helpUrls, JButton parentButton) {
        super(title);
        this.urlTarget = helpUrls;
        this.button = parentButton;
    }

    @Override
    public void perform(ActionEvent e) {
        this.urlTarget.loadWithComponent(this.button);
    }

    final MiscUrls urlTarget;
    final JButton button;
}
