/*
 * Mouse handling for one entry of the language popup: hovering swaps the item background between
 * two UIManager colors.
 */
package obtator.jclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

class LanguageItemListener
extends MouseAdapter {
    final LanguageSelector popup;
    final LanguageItem item;

    LanguageItemListener(LanguageItem languageItem, LanguageSelector languageSelector) {
        this.item = languageItem;
        this.popup = languageSelector;
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
        this.item.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
        this.item.setBackground(UIManager.getColor("LoginLanguageSelectionSelected.background"));
    }

    /**
     * A click passes this item's locale to its owning selector, marks the item selected, then
     * hides the owner's popup.
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        this.item.owner.selectLanguage(LanguageItem.localeOf((LanguageItem)this.item));
        this.item.select();
        LanguageSelector.popupOf((LanguageSelector)this.item.owner).setVisible(false);
    }
}
