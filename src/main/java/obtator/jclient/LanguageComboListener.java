/*
 * Reacts to a pick in the login frame's locale combo. It turns the chosen SupportedLocale into a
 * Locale through LocaleSupport.localeFor and hands it to the LanguageSelector of the frame's
 * language context panel, which applies it to the window.
 */
package obtator.jclient;

import feature.configure.language.SupportedLocale;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.ji18n.LocaleSupport;

class LanguageComboListener
implements ActionListener {
    final LoginFrame owner;

    LanguageComboListener(LoginFrame loginFrame) {
        this.owner = loginFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        boolean bl = LoginFrame.isTestMode();
        LoginFrame loginFrame = this.owner;
        // The guards below run only when LoginFrame.isTestMode() is true. Otherwise the selection
        // is cast, and the context and selector are used without checks.
        if (bl) {
            if (!(LoginFrame.localeComboOf((LoginFrame)loginFrame).getSelectedItem() instanceof SupportedLocale)) {
                return;
            }
            loginFrame = this.owner;
        }
        Object object = LoginFrame.languageContextOf((LoginFrame)loginFrame);
        if (bl) {
            if (object == null) {
                return;
            }
        }
        object = LoginFrame.localeComboOf((LoginFrame)this.owner).getSelectedItem();
        SupportedLocale supportedLocale = (SupportedLocale)object;
        LanguageSelector languageSelector = LoginFrame.languageContextOf((LoginFrame)this.owner).getPanel().getLanguageSelector();
        LanguageSelector languageSelector2 = languageSelector;
        if (bl) {
            if (languageSelector2 == null) {
                return;
            }
            languageSelector2 = languageSelector;
        }
        languageSelector2.selectLanguage(LocaleSupport.localeFor(supportedLocale.getName()));
    }
}
