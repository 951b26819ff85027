/*
 * Key handler for the GDPR question: selects the chosen answer in the login parameters' choice
 * control, saves the answer's key through LoginSettings, overwrites the Logon GDPRQuestion
 * setting, then hides the question.
 */
package obtator.jclient;

import obtator.jclient.login.LoginSettings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.KeyHandler;
import obtator.jtscomponents.KeyProvider;

class GdprListener implements KeyHandler {
    final LoginWindow owner;

    GdprListener(final LoginWindow owner) {
        this.owner = owner;
    }
    @Override
    public void handleKey(final KeyProvider ev) {
        owner.loginParams.getGdprChoice().select(ev);
        LoginSettings.saveGdprAnswer(ev.getKey());
        SettingsStore.setValue("Logon", "GDPRQuestion", "");
        owner.showGdprQuestion(false);
    }
}
