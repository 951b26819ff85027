package obtator.jclient.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obtator.jclient.ClientMessage;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.ConnectionProxy;
import obtator.jsetting.SettingsStore;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.Region;

/**
 * Stores pieces of information required for login procedure.
 */
public class LoginContext extends BaseLoginContext {

    public static final String DONT_ROUND_KEY = "tws.dont_round";

    /**
     * Entries built from the WAN regions.
     */
    public static final List<ThrottleEntry> REGIONS;

    static {
        // Built once at class load with one entry per WAN region in the same order; the list
        // cannot be modified.
        final List<ThrottleEntry> result = new ArrayList<>(Region.WAN_REGIONS.size());
        for (final Region region : Region.WAN_REGIONS) {
            result.add(new ThrottleEntry(region));
        }
        REGIONS = Collections.unmodifiableList(result);
    }

    private boolean twsMode;
    private boolean paperAccount;
    private boolean testMode;
    private boolean marketDataEnabled;
    private boolean ccpEnabled;
    private boolean orderRouting;
    private boolean autoConnect;
    private boolean loggedIn;
    private String baseDir;
    private boolean accountLocked;
    private int port;
    private boolean compressionFlag;
    private boolean preloaded;

    private final ComponentList entries = new ComponentList();
    private Boolean portOverride;
    private Boolean roundingFlag;
    /**
     * Local endpoint; getConnection prefers the proxy endpoint unless this one was marked dirty.
     */
    private ConnectionEndpoint connection = new ConnectionEndpoint();
    private boolean connectionDirty;
    private String hostName;
    private ClientMessage profile = new ClientMessage();
    private boolean restoreSession;
    private final GdprChoice gdprChoice = new GdprChoice();

    /**
     * With flags set, true only when auto connect is on and the user is not logged in.
     */
    @Override
    public boolean isReady() {
        int[] flags = WindowConfig.getFlags();
        boolean result = autoConnect;
        if (flags != null) {
            if (!result)
                return false;
            result = loggedIn;
        }
        if (flags != null) {
            if (!result)
                return true;
            result = false;
        }
        return result;
    }

    /**
     * Answers the paperAccount flag.
     */
    @Override
    public boolean isPaper() {
        return paperAccount;
    }

    @Override
    public boolean isTwsMode() {
        return twsMode;
    }

    @Override
    public boolean isPaperAccount() {
        return paperAccount;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public boolean isCcpEnabled() {
        return ccpEnabled;
    }

    @Override
    public boolean isMarketDataEnabled() {
        return marketDataEnabled;
    }

    @Override
    public String getBaseDir() {
        return baseDir;
    }

    @Override
    public boolean isOrderRouting() {
        return orderRouting;
    }

    @Override
    public boolean isAccountLocked() {
        return accountLocked;
    }

    @Override
    public boolean isLegacyMode() {
        return false;
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public Boolean getPortOverride() {
        return portOverride;
    }

    @Override
    public Boolean getRoundingFlag() {
        return roundingFlag;
    }

    /**
     * A primitive boolean boxed to Boolean, so this never returns null even though the field stays
     * false until set.
     */
    @Override
    public Boolean getCompressionFlag() {
        return compressionFlag;
    }

    @Override
    public boolean isPreloaded() {
        return preloaded;
    }

    @Override
    public ClientMessage getProfile() {
        return profile;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public ComponentList getUserHistory() {
        return entries;
    }

    @Override
    public boolean isOfflineMode() {
        return isNoInternet();
    }

    /**
     * Always false; setTrialMode in the base class has no effect on this answer.
     */
    @Override
    public boolean isTrialMode() {
        return false;
    }

    /**
     * With flags set, this is the negation of isLegacyMode, which is always false here, so the
     * result is true.
     */
    @Override
    public boolean isModern() {
        int[] flags = WindowConfig.getFlags();
        boolean result = isLegacyMode();
        if (flags != null) {
            result = !result;
        }
        return result;
    }

    /**
     * Sets auto connect.
     *
     * @param value true if client is ready to connect.
     */
    public void setAutoConnect(boolean value) {
        this.autoConnect = value;
    }

    /**
     * Sets login state.
     *
     * @param value true for already logged in user.
     */
    public void setLoggedIn(boolean value) {
        this.loggedIn = value;
    }

    /**
     * Sets TWS mode.
     *
     * @param value true if TWS mode.
     */
    public void setTwsMode(boolean value) {
        this.twsMode = value;
    }

    /**
     * Sets paper account flag.
     *
     * @param value true if the account is the paper account.
     */
    public void setPaperAccount(boolean value) {
        this.paperAccount = value;
    }

    /**
     * Sets test mode.
     *
     * @param value true for test mode.
     */
    public void setTestMode(boolean value) {
        this.testMode = value;
    }

    /**
     * Sets CCP enabled flag.
     *
     * @param value true if CCP is enabled.
     */
    public void setCcpEnabled(boolean value) {
        this.ccpEnabled = value;
    }

    /**
     * Sets market data enabled flag.
     *
     * @param value true if market data enabled flag should be set.
     */
    public void setMarketDataEnabled(boolean value) {
        this.marketDataEnabled = value;
    }

    /**
     * Sets order routing flag.
     *
     * @param value true if order routing is enabled.
     */
    public void setOrderRouting(boolean value) {
        this.orderRouting = value;
    }

    /**
     * Sets port override value.
     *
     * @param value port override value.
     */
    public void setPortOverride(final Boolean value) {
        this.portOverride = value;
    }

    /**
     * Sets account locked flag.
     *
     * @param value true if account is locked.
     */
    public void setAccountLocked(boolean value) {
        this.accountLocked = value;
    }

    /**
     * Sets port number.
     *
     * @param value port number.
     */
    public void setPort(int value) {
        this.port = value;
    }

    /**
     * Sets round flag.
     *
     * @param value rounding flag.
     */
    @Override
    public void setRoundingFlag(final Boolean value) {
        this.roundingFlag = value;
    }

    /**
     * Sets compression flag.
     *
     * @param value compression flag.
     */
    public void setCompressionFlag(final Boolean value) {
        this.compressionFlag = value;
    }

    /**
     * Sets preloaded details flag.
     *
     * @param value preloaded details flag.
     */
    public void setPreloaded(final boolean value) {
        this.preloaded = value;
    }

    /**
     * Sets user profile message object.
     *
     * @param message user profile message object.
     */
    public void setProfile(ClientMessage message) {
        this.profile = message;
    }

    /**
     * baseDir is fixed at construction and has no setter here.
     */
    public LoginContext() {
        baseDir = StringUtils.defaultBaseDir();
    }

    /**
     * With flags set, a missing or disabled proxy, or a dirty local endpoint, gives the local
     * endpoint; otherwise the proxy's.
     */
    @Override
    public ConnectionEndpoint getConnection() {
        ConnectionProxy current = getProxy();
        int[] flags = WindowConfig.getFlags();
        if (flags != null) {
            if (current == null)
                return connection;
        }
        // With flags null and no proxy this throws.
        boolean flg = current.isEnabled();
        if (flags != null) {
            if (!flg)
                return connection;
            flg = connectionDirty;
        }
        if (!flg) {
            return current.getEndpoint();
        } else
            return connection;
    }

    /**
     * With flags set, an endpoint whose host matches the current one, ignoring case, is ignored
     * without marking it dirty.
     */
    @Override
    public void setConnection(ConnectionEndpoint value) {
        if (WindowConfig.getFlags() != null) {
            if (value.getHost().equalsIgnoreCase(this.connection.getHost()))
                return;
            this.connection = value;
        }
        // With flags null the value is not stored, yet the endpoint is still marked dirty.
        this.connectionDirty = true;
    }

    /**
     * Clears the dirty mark only for null, with flags set, or for an endpoint with the same host,
     * ignoring case.
     */
    @Override
    public void clearConnection(ConnectionEndpoint value) {
        int[] flags = WindowConfig.getFlags();
        if (flags != null) {
            if (value == null) {
                this.connectionDirty = false;
                return;
            }
        }
        if (!value.getHost().equalsIgnoreCase(connection.getHost()))
            return;
        this.connectionDirty = false;
    }

    /**
     * Sets connection address.
     *
     * @param connectionAddress address to be used for connection.
     */
    public void setConnectionAddress(ServerAddress connectionAddress) {
        // Changes the current endpoint in place; the dirty mark is left unchanged.
        connection.setHost(connectionAddress.getHost());
        connection.setPort(connectionAddress.getPort());
    }

    /**
     * Sets connection settings from the given connection endpoint.
     *
     * @param endpoint  connection endpoint to be used.
     */
    public void setConnectionFrom(ConnectionEndpoint endpoint) {
        setConnectionEndpoint(endpoint.getHost(), endpoint.getPort());
    }

    /**
     * Sets connection host and port values.
     *
     * @param serverHost    host value to be set.
     * @param serverPort    port value to be set.
     */
    public void setConnectionEndpoint(String serverHost, int serverPort) {
        connection.setHost(serverHost);
        connection.setPort(serverPort);
    }

    /**
     * Checks the connection address.
     *
     * @return true if the host or the port of the connection is unset.
     */
    public boolean hasInvalidAddress() {
        int[] flags = WindowConfig.getFlags();
        boolean result = ServerAddress.isUnset(connection.getHost(), connection.getPort());
        if (flags == null) {
            result = !result;
        }
        return result;
    }

    /**
     * Ignores the value; the dirs are set through setJtsDir and setInstallDir.
     */
    @Override
    public void setDefaultDir(String defaultDir) {
    }

    public ConnectionEndpoint getEndpoint() {
        return connection;
    }

    public void setEndpoint(ConnectionEndpoint endpoint) {
        this.connection = endpoint;
        this.connectionDirty = true;
    }

    /** True when jts.ini holds a Peer address. */
    public boolean hasSavedEndpoint() {
        return !new ServerAddress(SettingsStore.getCurrent()).isEmpty();
    }

    /** Whether settings are stored on the server (S3Store, from the server); null while unknown. */
    public Boolean getStoreSettingsOnServer() {
        return toBoolean(SettingsStore.getValue("Communication", "S3Store", null));
    }

    /** The user's own choice kept in the local settings; null when none was made. */
    public Boolean getLocalStoreSettings() {
        return toBoolean(SettingsStore.getValue("Logon", "StoreSettings", null));
    }

    public boolean isSettingsLocked() {
        return SettingsStore.getCurrent().getBoolean("Logon", "LockSettings", false);
    }

    public Object getSessionSettings() {
        return getProfile();
    }

    public Object getConnectionSettings() {
        return getConnection();
    }

    public boolean isNewSession() {
        return !restoreSession;
    }

    public void setRestoreSession(boolean restoreSession) {
        this.restoreSession = restoreSession;
    }

    public Object getWelcomeInfo() {
        return getDisplayName();
    }

    public GdprChoice getGdprChoice() {
        return gdprChoice;
    }

    /** After the final disconnect the context is no longer logged in. */
    public LoginStateListener getStateListener() {
        return () -> setLoggedIn(false);
    }

    private static Boolean toBoolean(String value) {
        return StringUtils.isEmpty(value) ? null : Boolean.valueOf("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }
}
