/*
 * Holds the login and session state as mutable fields. Setters write them during login, and the
 * ClientContext and LoginEnvironment getters read them back; subclasses such as LoginContext
 * supply the readiness, account and connection answers it leaves abstract. Some answers are
 * derived rather than stored: internal scope comes from the scope flag and user scope, and the
 * browser command from the browser map and the running OS. Several debug flags and the misc URL
 * come from a settings map that putSetting creates on first use. Most derived checks run their
 * full logic only when WindowConfig.getFlags() is non-null. setRegions must run before
 * hasMultipleRegions, which reads the array length directly.
 */
package obtator.jclient.login;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.jauthentication.AuthContext;
import obtator.jclient.BeeUser;
import obtator.jclient.ClientMessage;
import obtator.jclient.context.IApplicationContext$UserScope;
import obtator.jconnection.ConnectionProxy;
import obtator.jutils.thread.TimerSlot;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * Represents base login context.
 */

public abstract class BaseLoginContext implements LoginEnvironment {
    public static final String DEMO_SCOPE_TAG = "qa";
    public static final String BETA_SCOPE_TAG = "beta";
    public static final String NS_SCOPE_TAG = "ns";
    /**
     * Settings-map key under which getMiscUrl finds the cookbook value.
     */
    private static final String MISC_URL_COOKBOOK_KEY = "cookbook";

    private WebRegionMgr$CookbookMode cookbookMode = WebRegionMgr$CookbookMode.DEFAULT;
    private String accountId;
    private boolean registered;
    private boolean sslEnabled;
    private boolean proxyEnabled;
    private boolean fxEnabled;
    private boolean secure;
    private boolean headless;
    private boolean readOnly;
    private boolean rememberMe;
    /**
     * Starts as EXTERNAL, so isInternalScope answers false until setScopeEnabled(true) and
     * setUserScope with QA, ENTERPRISE or INTERNAL have both run.
     */
    private IApplicationContext$UserScope userScope = IApplicationContext$UserScope.EXTERNAL;
    private String serverUrl;
    private byte[] certificateBytes;
    private String authToken;
    private boolean authenticated;
    private AutoRestartDescriptor autoRestartHandler;

    private String serverHost;
    private String serverPort;
    private String locale;
    private boolean scopeEnabled;
    private boolean customerMode;
    private boolean trialMode;
    /**
     * Features granted for the CCP connection. Being a set, adding a feature twice keeps one copy;
     * onCcpConnectionFeatureReset empties it.
     */
    private final Set<IJtsContext$CcpConnectionFeature> ccpFeatures = new CopyOnWriteArraySet<>();
    private boolean debug;
    private BeeUser clientSettings;
    private boolean firstRun;
    private AuthContext credentials;
    /**
     * Both directories start at LoginEnvironment.DEFAULT_DIR and change only through setJtsDir and
     * setInstallDir, which pass the value through StringUtils.normalizeDir.
     */
    private String jtsDir = LoginEnvironment.DEFAULT_DIR;
    private String installDir = LoginEnvironment.DEFAULT_DIR;
    /**
     * Null until setRegions runs; hasMultipleRegions dereferences it without a check.
     */
    private ThreadInfo[] regions;
    /**
     * Null until the first putSetting with a non-empty key and value creates it; getSetting
     * answers null before then, so the debug flags read false.
     */
    private Map<String, String> settingsMap;
    private ConnectionProxy proxy;
    private Map<String, String> browserMap;
    private String settingsDir;
    private String userDir;
    private boolean proxyOverride;
    private boolean noInternet;
    private ConfigDirectory[] configDirectories;

    @Override
    public WebRegionMgr$CookbookMode getCookbookMode() {
        return cookbookMode;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public boolean isRegistered() {
        return registered;
    }

    @Override
    public boolean isSslEnabled() {
        return sslEnabled;
    }

    @Override
    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    @Override
    public boolean isFxEnabled() {
        return fxEnabled;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    @Override
    public boolean isHeadless() {
        return headless;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return rememberMe;
    }

    @Override
    public String getInstallDir() {
        return installDir;
    }

    @Override
    public ThreadInfo[] getRegions() {
        return regions;
    }

    @Override
    public Map<String, String> getBrowserMap() {
        return browserMap;
    }

    @Override
    public Map<String, String> getSettingsMap() {
        return settingsMap;
    }

    @Override
    public IApplicationContext$UserScope getUserScope() {
        return userScope;
    }

    @Override
    public boolean isInternalScope() {
        // With flags present, the answer is false whenever the scope flag is off, and otherwise
        // true only for the QA, ENTERPRISE and INTERNAL user scopes. For example, scopeEnabled
        // true with scope EXTERNAL fails all three comparisons and ends comparing EXTERNAL with
        // INTERNAL, giving false.
        int[] flags = WindowConfig.getFlags();
        BaseLoginContext current = this;
        if (flags != null) {
            if (!current.scopeEnabled)
                return false;
            current = this;
        }
        IApplicationContext$UserScope scope = current.getUserScope();
        IApplicationContext$UserScope target = IApplicationContext$UserScope.QA;
        if (flags != null) {
            if (scope == target)
                return true;
            scope = getUserScope();
            target = IApplicationContext$UserScope.ENTERPRISE;
        }
        if (flags != null) {
            if (scope == target)
                return true;
            scope = getUserScope();
            target = IApplicationContext$UserScope.INTERNAL;
        }
        return scope == target;
    }

    @Override
    public boolean isCustomerMode() {
        return customerMode;
    }

    @Override
    public ClientMessage getProfile() {
        // Always the shared ClientMessage.DEFAULT at this level; LoginContext overrides it with
        // its own stored profile.
        return ClientMessage.DEFAULT;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void onCcpConnectionFeatureReset() {
        // Drops every granted feature, so hasCcpFeature answers false for each of them until
        // addCcpFeature runs again.
        ccpFeatures.clear();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public byte[] getCertificateBytes() {
        // With flags present, callers get a fresh copy, so writing into the returned array leaves
        // the stored certificate unchanged; a null certificate stays null.
        int[] flags = WindowConfig.getFlags();
        byte[] result = certificateBytes;
        if (flags != null) {
            result = certificateBytes != null ? Arrays.copyOf(certificateBytes, certificateBytes.length) : null;
        }
        return result;
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public String getServerHost() {
        return serverHost;
    }

    @Override
    public String getServerRegion() {
        return serverPort;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public BeeUser getClientSettings() {
        return clientSettings;
    }

    @Override
    public AuthContext getCredentials() {
        return credentials;
    }

    @Override
    public ConnectionProxy getProxy() {
        return proxy;
    }

    @Override
    public TimerSlot getPolicy() {
        // No policy at this level, so this always answers null.
        return null;
    }

    @Override
    public AutoRestartDescriptor getAutoRestartHandler() {
        return autoRestartHandler;
    }

    @Override
    public boolean hasCcpFeature(IJtsContext$CcpConnectionFeature ccpFeature) {
        return ccpFeatures.contains(ccpFeature);
    }

    @Override
    public boolean isFirstRun() {
        return firstRun;
    }

    public void setCookbookMode(WebRegionMgr$CookbookMode modernMode) {
        this.cookbookMode = modernMode;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public void setFxEnabled(boolean fxEnabled) {
        this.fxEnabled = fxEnabled;
    }

    public void setHeadless(boolean headless) {
        this.headless = headless;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setCustomerMode(boolean customerMode) {
        this.customerMode = customerMode;
    }

    public void setTrialMode(boolean trialMode) {
        this.trialMode = trialMode;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUserScope(IApplicationContext$UserScope userScope) {
        this.userScope = userScope;
    }

    public void setScopeEnabled(boolean scopeEnabled) {
        this.scopeEnabled = scopeEnabled;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void setCertificateBytes(byte[] certificateBytes) {
        // With flags present, the incoming array is copied as well, so later edits to the caller's
        // array do not reach the stored bytes.
        int[] flags = WindowConfig.getFlags();
        byte[] result = certificateBytes;
        if (flags != null) {
            result = result != null ? Arrays.copyOf(certificateBytes, certificateBytes.length) : null;
        }
        this.certificateBytes = result;
    }

    @Override
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public void setAutoRestartHandler(AutoRestartDescriptor autoRestartHandler) {
        this.autoRestartHandler = autoRestartHandler;
    }

    @Override
    public void setCredentials(AuthContext credentials) {
        this.credentials = credentials;
    }

    @Override
    public void setProxy(ConnectionProxy clientContext) {
        this.proxy = clientContext;
    }

    @Override
    public void addCcpFeature(IJtsContext$CcpConnectionFeature ccpFeature) {
        ccpFeatures.add(ccpFeature);
    }

    @Override
    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    @Override
    public String getJtsDir() {
        return jtsDir;
    }

    @Override
    public boolean hasMultipleRegions() {
        // With flags present, the length collapses to 1 or 0 before the low-bit test. For example,
        // two regions give 1 and true, and one region gives 0 and false.
        int[] flags = WindowConfig.getFlags();
        int count = regions.length;
        if (flags != null) {
            count = count > 1 ? 1 : 0;
        }
        return (count & 1) != 0;
    }

    @Override
    public String getBrowserCommand() {
        // Picks the browser for the running OS from the browser map by trying Linux, Windows, Mac
        // and then Mac OS X in that order and taking the first match. With flags present, an empty
        // or null map answers the empty string, and so does an OS that matches none of the checks.
        // A matching OS whose key is missing from the map answers null from the map, not the empty
        // string.
        Map<String, String> map = getBrowserMap();
        int[] flags = WindowConfig.getFlags();
        String result = "";
        boolean flg = StringUtils.isNullOrEmpty(map);
        if (flags != null) {
            if (flg)
                return result;
            flg = StringUtils.isLinux();
        }
        if (flags != null) {
            if (flg) {
                result = map.get("linux_browser");
                if (flags != null)
                    return result;
            }
            flg = StringUtils.isWindows();
        }
        if (flags != null) {
            if (flg) {
                result = map.get("win_browser");
                if (flags != null)
                    return result;
            }
            flg = StringUtils.isMac();
        }
        if (flags != null) {
            if (flg) {
                result = map.get("mac_browser");
                return result;
            }
            flg = StringUtils.isMacOsX();
        }
        if (!flg) {
            return result;
        } else {
            return map.get("mac_browser");
        }
    }

    @Override
    public void putSetting(String key, String value) {
        // With flags present, an empty key is ignored. A non-empty value stores the pair, creating
        // the map on first use, while an empty value removes the key instead. For example,
        // putSetting("hmdsDebug", "1") turns isHmdsDebug on, and a later putSetting("hmdsDebug",
        // "") turns it off again.
        int[] flags = WindowConfig.getFlags();
        boolean flg = AppLog.isNotEmpty(key);
        if (flags != null) {
            if (!flg)
                return;
            flg = AppLog.isNotEmpty(value);
        }
        if (flg) {
            if (flags != null) {
                if (settingsMap == null)
                    settingsMap = new HashMap<String, String>();
                settingsMap.put(key, value);
                return;
            }
        }
        if (flags != null && settingsMap != null)
            settingsMap.remove(key);
    }

    @Override
    public String getSetting(String key) {
        // With flags present, an unset map or an empty key answers null; otherwise the answer is
        // the stored value for the key, or null if the key is absent.
        int[] flags = WindowConfig.getFlags();
        String result = settingsMap != null ? (flags != null ? (AppLog.isNotEmpty(key) ? settingsMap.get(key) : null) : key) : null;
        return result;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void setClientSettings(BeeUser beeUser) {
        this.clientSettings = beeUser;
    }

    @Override
    public void setJtsDir(String jtsDir) {
        // Stored normalized, because resolvePath and getFilePath build paths directly from this
        // value.
        this.jtsDir = StringUtils.normalizeDir(jtsDir);
    }

    @Override
    public void setInstallDir(String installDir) {
        this.installDir = StringUtils.normalizeDir(installDir);
    }

    @Override
    public void setRegions(ThreadInfo[] regions) {
        this.regions = regions;
    }

    @Override
    public void setBrowserMap(Map<String, String> browserMap) {
        this.browserMap = browserMap;
    }

    @Override
    public String resolvePath(String relative) {
        // Plain concatenation with no separator added, so the directory must already end with one.
        // For example, the default c:\jts\ plus jts.ini gives c:\jts\jts.ini.
        return this.jtsDir + relative;
    }

    @Override
    public String resolveInstallPath(String relative) {
        // Follows the same concatenation rule as resolvePath, applied to the install directory.
        return this.installDir + relative;
    }

    @Override
    public void setSettingsDir(String settingsDir) {
        this.settingsDir = settingsDir;
    }

    @Override
    public void setUserDir(String userDir) {
        this.userDir = userDir;
    }

    @Override
    public void setProxyOverride(boolean proxyOverride) {
        this.proxyOverride = proxyOverride;
    }

    @Override
    public void setConfigDirectories(ConfigDirectory[] configDirectories) {
        this.configDirectories = configDirectories;
    }

    @Override
    public ConfigDirectory[] getSettingsDirs() {
        // Never null: an unset directory list answers an empty array, so callers can loop without
        // a check.
        return configDirectories != null ? configDirectories : new ConfigDirectory[0];
    }

    /** A choice is offered only when there is more than one settings directory. */
    @Override
    public boolean usesSettingsDirList() {
        return configDirectories != null && configDirectories.length > 1;
    }

    /** The path of a file in the settings directory. */
    @Override
    public String getFilePath(String name) {
        // Falls back to the jts directory while no settings directory is set; java.io.File inserts
        // the separator, unlike resolvePath.
        return new java.io.File(settingsDir != null ? settingsDir : jtsDir, name).getPath();
    }

    @Override
    public String getBrowserPath() {
        return getBrowserCommand();
    }

    @Override
    public void setNoInternet(boolean noInternet) {
        this.noInternet = noInternet;
    }

    protected boolean isNoInternet() {
        // Read by LoginContext.isOfflineMode; no public getter exists at this level.
        return noInternet;
    }

    /** The cookbook value the misc URLs gave, kept as a setting. */
    @Override
    public String getMiscUrl() {
        // Answers null until putSetting has stored a cookbook entry.
        return getSetting(MISC_URL_COOKBOOK_KEY);
    }

    @Override
    public String getMaxUser() {
        return getSetting("maxUser");
    }

    @Override
    public boolean isHmdsDebug() {
        // The debug flags read the settings map through isTrue, so a missing key reads as false.
        return isTrue(getSetting("hmdsDebug"));
    }

    @Override
    public boolean isLogPositionDetails() {
        return isTrue(getSetting("logPositionDetails"));
    }

    @Override
    public boolean isOutOfBandDebug() {
        return isTrue(getSetting("outOfBandDebug"));
    }

    /** Log encryption applies once the session has a key (the certificate bytes) and a key id. */
    @Override
    public boolean isEncryptionEnabled() {
        // Reads the fields directly rather than through getCertificateBytes, so the check makes no
        // copy.
        return certificateBytes != null && authToken != null;
    }

    @Override
    public byte[] getEncryptionKey() {
        // Goes through getCertificateBytes, so with flags present the caller receives a copy of
        // the key.
        return getCertificateBytes();
    }

    @Override
    public String getEncryptionSalt() {
        // The salt is the authentication token, the same value isEncryptionEnabled requires to be
        // non-null.
        return authToken;
    }

    private static boolean isTrue(String value) {
        // Accepts "true" in any letter case or exactly "1"; null, "yes" and " 1" with a leading
        // space all give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
