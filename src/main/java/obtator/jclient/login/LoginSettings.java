/*
 * Writes the GDPR answer through SettingsStore under key GDPRAnswer of section Logon, replacing
 * any earlier value.
 */
package obtator.jclient.login;

import obtator.jsetting.SettingsStore;

/**
 * Login answers kept in jts.ini.
 */
public final class LoginSettings {
    private LoginSettings() {}

    public static void saveGdprAnswer(String answer) {
        SettingsStore.setValue("Logon", "GDPRAnswer", answer);
    }
}
