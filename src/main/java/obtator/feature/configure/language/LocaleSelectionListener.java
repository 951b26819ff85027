package obtator.feature.configure.language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A locale radio button of the language dialog was chosen.
 */
final class LocaleSelectionListener implements ActionListener {

    private final LanguageDialog dialog;

    LocaleSelectionListener(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.updateCurrentLocale();
    }
}
