package obtator.jclient.context;

import java.util.Map;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jclient.ClientMessage;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * Represents the client context data structure.
 */

public interface ClientContext {
    /**
     * Setting key names shared by contexts; the shown classes only declare them and never read
     * them.
     */
    String NO_INI_FILE = "NoIniFile";
    String I_SERVER_MODE = "IServerMode";
    String NO_RSS_NEWS = "NoRssNews";

    /**
     * Default instance of ClientContext.
     */
    ClientContext DEFAULT = new DefaultClientContext();

    /**
     * Non-null in the default and base contexts, which start from CookbookMode.DEFAULT.
     */
    WebRegionMgr$CookbookMode getCookbookMode();

    public String getAccountId();

    public boolean isRegistered();

    boolean isReady();

    public boolean isPaper();

    public boolean isInternalScope();

    public boolean isCustomerMode();

    public boolean isHeadless();

    public boolean isReadOnly();

    public boolean isSecure();

    String getBaseDir();

    /**
     * Answers the inner settings map.
     *
     * @return  inner settings map or `null` if not set.
     */
    Map<String, String> getSettingsMap();

    public boolean isLegacyMode();

    /**
     * Resolves relative path using base dir property of current context.
     *
     * @param relativePath     relative path value.
     * @return                 full path value.
     */
    String resolvePath(String relativePath);

    /**
     * Answers true if the environment is enabled.
     *
     * @return true if the environment is enabled.
     */
    public boolean isEnabled();

    /**
     * Answers true if the environment is debug context.
     *
     * @return  true if the environment is debug context.
     */
    public boolean isDebug();

    /**
     * Answers user scope.
     *
     * @return  user scope.
     */
    public IApplicationContext$UserScope getUserScope();

    /**
     * Answers profile message.
     *
     * @return profile message.
     */
    public ClientMessage getProfile();

    /**
     * Answers the current client version.
     *
     * @return  current client version.
     */
    String getVersion();


    /**
     * Answers the server URL.
     *
     * @return the server URL or null if not set.
     */
    String getServerUrl();

    /**
     * Answers the certificateBytes.
     *
     * @return  certificateBytes.
     */
    byte[] getCertificateBytes();

    /**
     * Answers the authentication token.
     *
     * @return  authentication token.
     */
    String getAuthToken();

    /**
     * Answers true if authenticated.
     *
     * @return true if authenticated
     */
    boolean isAuthenticated();

    /**
     * Answers the auto-restart handler.
     * @return The AutoRestartDescriptor instance
     */
    AutoRestartDescriptor getAutoRestartHandler();
}
