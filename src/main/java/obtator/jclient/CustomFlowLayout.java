/*
 * FlowLayout whose layoutContainer hands all placement to LanguageSelector.layoutItems, so
 * FlowLayout's own arrangement never runs.
 */
package obtator.jclient;

import java.awt.Container;
import java.awt.FlowLayout;

class CustomFlowLayout
extends FlowLayout {
    final LanguageSelector popup;

    private CustomFlowLayout(LanguageSelector languageSelector) {
        this.popup = languageSelector;
    }

    @Override
    public void layoutContainer(Container container) {
        this.popup.layoutItems(container);
    }

    /**
     * The PopupOpenListener argument is not used; only the selector is kept.
     */
    CustomFlowLayout(LanguageSelector languageSelector, PopupOpenListener popupOpenListener) {
        this(languageSelector);
    }
}
