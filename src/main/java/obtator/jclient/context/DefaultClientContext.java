/*
 * Supplies the fallback context held by ClientContext.DEFAULT. Every query answers a fixed neutral
 * value and nothing is stored, so callers can hold a context before a login fills in a real one.
 * Flags answer false except isEnabled. Strings, the certificate, the auto-restart handler and the
 * settings map answer null. The scope is EXTERNAL, the cookbook mode is DEFAULT and the profile is
 * ClientMessage.DEFAULT.
 */
package obtator.jclient.context;

import java.util.Map;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jclient.ClientMessage;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * Default implementation of  {@link ClientContext}.
 */
final class DefaultClientContext implements ClientContext {
    @Override
    public WebRegionMgr$CookbookMode getCookbookMode() {
        return WebRegionMgr$CookbookMode.DEFAULT;
    }

    @Override
    public String getAccountId() {
        return null;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPaper() {
        return false;
    }

    @Override
    public boolean isInternalScope() {
        return false;
    }

    @Override
    public boolean isCustomerMode() {
        return false;
    }

    @Override
    public boolean isHeadless() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public String getBaseDir() {
        // The base dir is the empty string, yet resolvePath below answers null rather than joining
        // onto it, so callers must handle a null path.
        return "";
    }

    @Override
    public boolean isLegacyMode() {
        return false;
    }

    @Override
    public IApplicationContext$UserScope getUserScope() {
        return IApplicationContext$UserScope.EXTERNAL;
    }

    @Override
    public ClientMessage getProfile() {
        return ClientMessage.DEFAULT;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        // The only flag that answers true here, matching BaseLoginContext.isEnabled.
        return true;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public byte[] getCertificateBytes() {
        return null;
    }

    @Override
    public String getAuthToken() {
        return null;
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public AutoRestartDescriptor getAutoRestartHandler() {
        return null;
    }

    @Override
    public String resolvePath(String relativePath) {
        return null;
    }

    @Override
    public Map<String, String> getSettingsMap() {
        return null;
    }
}
