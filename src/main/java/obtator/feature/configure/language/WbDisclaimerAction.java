/*
 * Each time the button acts, calls apply on the language dialog given at construction; the
 * localized tag is handed to ButtonAction unchanged.
 */
package obtator.feature.configure.language;

import java.awt.event.ActionEvent;

import obtator.trader.action.ButtonAction;
import obtator.trader.common.tag.LocalizedTag;

/**
 * Apply button of the language dialog.
 */
final class WbDisclaimerAction extends ButtonAction {

    private final LanguageDialog dialog;

    WbDisclaimerAction(LanguageDialog dialog, LocalizedTag tag) {
        super(tag);
        this.dialog = dialog;
    }

    @Override
    public void perform(ActionEvent event) {
        dialog.apply();
    }
}
