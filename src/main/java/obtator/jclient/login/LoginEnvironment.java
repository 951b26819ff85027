package obtator.jclient.login;

import java.util.Map;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jauthentication.AuthContext;
import obtator.jclient.BeeUser;
import obtator.jclient.context.ClientContext;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.ConnectionProxy;
import obtator.jutils.thread.TimerSlot;

/**
 * Gathered pieces of information that required for login process.
 */
public interface LoginEnvironment extends ClientContext {
    /**
     * Windows-style path with a trailing separator; resolvePath appends directly to it.
     */
    String DEFAULT_DIR = "c:\\jts\\";

    /**
     * Answers connection endpoint.
     *
     * @return {@code ConnectionEndpoint} object.
     */
    ConnectionEndpoint getConnection();

    /**
     * Answers ssl enabled flag.
     *
     * @return ssl enabled flag.
     */
    boolean isSslEnabled();

    /**
     * Answers proxy enabled flag.
     *
     * @return proxy enabled flag.
     */
    boolean isProxyEnabled();

    /**
     * Answers TWS Mode flag.
     *
     * @return true for TWS mode.
     */
    boolean isTwsMode();

    /**
     * Answers paper account flag.
     *
     * @return true for paper account.
     */
    boolean isPaperAccount();

    /**
     * Answers FX instrument enabled flag.
     *
     * @return true if FX instruments enabled.
     */
    boolean isFxEnabled();

    /**
     * Answers test mode flag.
     *
     * @return true for test mode.
     */
    boolean isTestMode();

    /**
     * Answers CCP enabled flag.
     *
     * @return true if CCP is enabled.
     */
    boolean isCcpEnabled();

    /**
     * Answers marketing data enabled flag.
     *
     * @return true if marketing data is enabled.
     */
    boolean isMarketDataEnabled();

    /**
     * Answers the flag that indicates if order routing enabled.
     *
     * @return true if order routing enabled.
     */
    boolean isOrderRouting();

    /**
     * Answers the flag that indicates if account is locked.
     *
     * @return true if account is locked.
     */
    boolean isAccountLocked();

    /**
     * Sets a secure flag.
     *
     * @param secure secure flag
     */
    void setSecure(boolean secure);

    /**
     * Answers the flag that indicates if auto login is enabled.
     *
     * @return true if auto login is enabled
     */
    boolean isAutoLoginEnabled();

    /**
     * Answers login context.
     *
     * @return AuthContext credentials
     */
    AuthContext getCredentials();

    /**
     * Answers the connection proxy.
     *
     * @return connection proxy or null if not set.
     */
    ConnectionProxy getProxy();

    /**
     * Answers the policy.
     *
     * @return policy object.
     */
    TimerSlot getPolicy();

    /**
     * Answers true if the client is supported.
     *
     * @return true if the client is supported.
     */
    boolean isSupported();

    /**
     * Answers flag indicating the rounding preferences.
     *
     * @return Boolean indicating the preferred rounding mode or null if not used
     */
    Boolean getRoundingFlag();

    /**
     * Answers flag indicating the compression preferences.
     *
     * @return Boolean indicating the preferred compression mode
     */
    Boolean getCompressionFlag();

    /**
     * Answers preloaded flag.
     *
     * @return {@code true} if settings with preloaded details.
     */
    boolean isPreloaded();

    /**
     * Answers user dispaly name.
     *
     * @return user display name or {@code null} if not set.
     */
    String getDisplayName();

    /**
     * Answers the current region host address value.
     *
     * @return current region host address.
     */
    String getServerHost();

    /**
     * Answers server region url.
     *
     * @return server region url.
     */
    String getServerRegion();

    /**
     * Answers the component list.
     *
     * @return {@code ComponentList} object.
     */
    ComponentList getUserHistory();

    /**
     * Answers the current Locale.
     *
     * @return current locale value.
     */
    String getLocale();

    /**
     * Answers offline mode flag.
     *
     * @return  true if offline mode.
     */
    boolean isOfflineMode();

    /**
     * Answers if trial mode is enabled.
     *
     * @return  true if trial mode is enabled.
     */
    boolean isTrialMode();
    /**
     * Answers true if safe mode is enabled.
     *
     * @return true if safe moded is enabled.
     */
    default boolean isSafeMode() {
        // Defaults to false; none of the shown contexts override it.
        return false;
    }

    /**
     * True for the non-legacy client; LoginContext derives it from isLegacyMode.
     */
    boolean isModern();

    /**
     * Answers first run flag.
     *
     * @return  first run flag.
     */
    boolean isFirstRun();

    /**
     * Sets first run flag.
     *
     * @param firstRun  value to be set.
     */
    void setFirstRun(boolean firstRun);

    /**
     * Sets connection end point.
     *
     * @param connection  connection end point to be used.
     */
    void setConnection(ConnectionEndpoint connection);

    /**
     * Clears the given connection information from the current context.
     *
     * @param connection  connection end point.
     */
    void clearConnection(ConnectionEndpoint connection);

    /**
     * Answers the user jts directory.
     *
     * @return  the user .jts directory.
     */
    String getJtsDir();

    /**
     * Answers the jts installation directory.
     *
     *  @return  the jts installation directory.
     */
    String getInstallDir();

    /**
     * Answers the current user host name.
     *
     * @return the current user host name.
     */
    String getHostName();

    /**
     * Answers the BeeUser instance.
     *
     * @return the BeeUser instance.
     */
    BeeUser getClientSettings();

    /**
     * Answers the thread infos.
     *
     * @return the thread infos
     */
    ThreadInfo[] getRegions();

    /**
     * Answers browser map
     *
     * @return browser map
     */
    Map<String, String> getBrowserMap();

    /**
     * Answers the current browser command.
     *
     * @return the current browser command.
     */
    String getBrowserCommand();

    /**
     * Answers true if the client has more than one region.
     *
     * @return  true if the client has more than one region.
     */
    boolean hasMultipleRegions();

    /**
     * Sets the BeeUser instance.
     *
     * @param beeUser  the BeeUser instance.
     */
    void setClientSettings(BeeUser beeUser);

    /**
     * Sets the thread infos.
     *
     * @param threadInfos the thread infos
     */
    void setRegions(ThreadInfo[] threadInfos);

    /**
     * Sets browser map
     *
     * @param browserMap  browser map instance.
     */
    void setBrowserMap(Map<String, String> browserMap);

    /**
     * Resolves user specific relative path.
     *
     * @param relative  relative path value.
     * @return          new user resolved absolute path.
     */
    @Override
    String resolvePath(String relative);

    /**
     * Sets user jts directory.
     *
     * @param jtsDir jts directory to be set.
     */
    void setJtsDir(String jtsDir);

    /**
     * Sets installation directoyr.
     *
     * @param installDir    installation directory.
     */
    void setInstallDir(String installDir);

    /**
     * Resolves user specific relative install path.
     *
     * @param relative      relative install path.
     * @return              resolved installation path.
     */
    String resolveInstallPath(String relative);

    /**
     * Sets login credentials.
     *
     * @param loginContext  login credentials to be set.
     */
    void setCredentials(AuthContext loginContext);

    /**
     * Sets connection proxy.
     *
     * @param proxy  connection proxy to be set.
     */
    void setProxy(ConnectionProxy proxy);

    /**
     * Adds user preferred settings.
     *
     * @param key   setting key to add.
     * @param value setting value to add.
     */
    void putSetting(String key, String value);

    /**
     * Gets user preferred settings.
     *
     * @param key   setting key to use.
     * @return      setting value for key specified.
     */
    String getSetting(String key);

    /**
     * Sets rounding flag value.
     *
     * @param roundFlag round flag value to be set.
     */
    void setRoundingFlag(Boolean roundFlag);

    /**
     * Answers true if this client has ccp feature.
     *
     * @param ccpFeature ccp feature.
     * @return true if this client has ccp feature.
     */
    boolean hasCcpFeature(IJtsContext$CcpConnectionFeature ccpFeature);

    /**
     * Sets default directory value.
     *
     * @param defaultDir path to the default jts directory value.
     */
    void setDefaultDir(String defaultDir);

    /**
     * Adding a feature that is already present leaves the set unchanged.
     */
    void addCcpFeature(IJtsContext$CcpConnectionFeature ccpFeature);

    /**
     * Removes all features, so hasCcpFeature returns false until features are added again.
     */
    void onCcpConnectionFeatureReset();

    /**
     * Sets the server url.
     *
     * @param serverUrl    server url value.
     */
    void setServerUrl(String serverUrl);

    /**
     * Sets tmp certificate file.
     *
     * @param certificateBytes  certificate bytes to be used.
     */
    void setCertificateBytes(byte[] certificateBytes);

    /**
     * Sets authentication token.
     *
     * @param authToken  authentication token to be set.
     */
    void setAuthToken(String authToken);

    /**
     * Sets authenticated flag.
     *
     * @param authenticated  value if the user is authenticated.
     */
    void setAuthenticated(boolean authenticated);

    /**
     * Sets the auto-restart handler.
     *
     * @param autoRestartHandler auto-restart handler to be set.
     */
    void setAutoRestartHandler(AutoRestartDescriptor autoRestartHandler);

    void setSettingsDir(String settingsDir);

    void setUserDir(String userDir);

    void setProxyOverride(boolean proxyOverride);

    void setConfigDirectories(ConfigDirectory[] configDirectories);

    ConfigDirectory[] getSettingsDirs();

    boolean usesSettingsDirList();

    String getFilePath(String name);

    String getBrowserPath();

    void setNoInternet(boolean noInternet);

    String getMiscUrl();

    String getMaxUser();

    boolean isHmdsDebug();

    boolean isLogPositionDetails();

    boolean isOutOfBandDebug();

    boolean isEncryptionEnabled();

    byte[] getEncryptionKey();

    String getEncryptionSalt();
}
