/*
 * Groups a LoginContext, a SettingsStore and a Properties object that are passed together at
 * construction. Only getters are exposed, so the three references stay fixed afterwards.
 */
package obtator.jclient.login;

import java.util.Properties;

import obtator.jsetting.SettingsStore;

public class LoginBundle {
    private LoginContext options;
    private SettingsStore settings;
    private Properties properties;

    public LoginContext getOptions() {
        return options;
    }

    public SettingsStore getSettings() {
        return settings;
    }

    public Properties getProperties() {
        return properties;
    }

    public LoginBundle(LoginContext options, SettingsStore settings, Properties properties) {
        this.options = options;
        this.settings = settings;
        this.properties = properties;
    }
}
