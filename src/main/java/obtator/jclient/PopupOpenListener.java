/*
 * On a click, shows the language selector's popup at x 0 and y equal to the anchor's height, so it
 * opens directly below the anchor component.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupOpenListener
extends MouseAdapter {
    final LanguageSelector target;

    PopupOpenListener(LanguageSelector languageSelector) {
        this.target = languageSelector;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        LanguageSelector.popupOf((LanguageSelector)this.target).show(LanguageSelector.anchorOf((LanguageSelector)this.target), 0, LanguageSelector.anchorOf((LanguageSelector)this.target).getHeight());
    }
}
