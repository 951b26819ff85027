/*
 * Holds a cache of key/value settings and page links fetched from the server as a query string,
 * and opens help and account pages from it. Each constant names a cache key plus a fallback link.
 * When a page is opened and the cache is empty, a connection is claimed and a request sent, and
 * the page is shown in a runnable. applyMiscUrls fills the cache from the reply, updates endpoint,
 * login-context and settings state, then fires the waiting runnable early and frees the connection
 * slot. A change of server host since the last load empties the cache before the next use.
 */
package obtator.trader.common.url;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.autoupdate.InstallerType;
import obtator.iserver.ServerBridgeProvider;
import obtator.ji18n.Messages;
import obtator.jauthentication.AuthContext;
import obtator.jclient.context.IApplicationContext$UserScope;
import obtator.jclient.login.BaseLoginContext;
import obtator.jclient.login.LoginEnvironment;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.EndpointComparator;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jutils.SLogging;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.jutils.DialogUtils;
import obtator.jutils.UrlUtils;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.ThreadTask;

/**
 * Each instance pairs a cache key with a base URL and an optional fallback; all instances read the
 * same static cache.
 */
public class MiscUrls extends UrlBase {
    private static final Logger LOG = LogManager.getLogger(MiscUrls.class);
    /**
     * Delay before a waiting runnable fires on its own if no reply arrives.
     */
    private static final int SHORT_TIMEOUT_MS = 4_000;
    private static final int LONG_TIMEOUT_MS = 10_000;

    private static final String MAX_USER_KEY      = "maxuser";
    private static final String DEMO_KEY          = "demo";
    private static final String EMAIL_KEY         = "email";
    private static final String WB_DEMO_KEY       = "wbdemo";
    private static final String DIRECT_VALUE      = "direct";
    private static final String MAX_USER_VALUE    = "63";
    private static final String PASS_RESET_KEY    = "pass_reset";
    private static final String PASS_RESET_WB_KEY = "pass_reset_wb";

    private static final String GSTAT_URL_KEY     = "gstat_url";
    private static final String GSTAT_QA_URL      = "https://ci.broker.example/portal.proxy/qa/gstat";

    /**
     * These constants are built during class initialisation, so a blank key here fails loading of
     * the whole class.
     */
    public static final MiscUrls QR_CODE_HELP       = new MiscUrls("qr_code_help"      , null, "https://support.example/article/3850", true);
    public static final MiscUrls BINGO_HELP         = new MiscUrls("bingo_help"        , "/en/general/bingoHelp.php");
    public static final MiscUrls GOLD_HELP          = new MiscUrls("gold_help"         , "/en/general/goldHelp.php");
    public static final MiscUrls ALPINE_HELP        = new MiscUrls("alpine_help"       , "/en/general/alpineHelp.php");
    public static final MiscUrls JAVA_UPGRADE_HOWTO = new MiscUrls("java_upgrade_howto", "/en/software/downloadPlugin.php?ib_entity=llc", null, false);
    public static final MiscUrls PASS_CHANGE        = new MiscUrls("pass_change_ib"    , null, "https://www.broker.example/sso/Login?service=AM.LOGIN&MSG=PWD", true);
    public static final MiscUrls CUSTOMER_SERVICE   = new MiscUrls("customer_service"  , null, "http://www.broker.example/en/p.php?f=customerService&ib_entity=llc", true); 
    public static final MiscUrls SDSA_HELP          = new MiscUrls("sdsa_help"         , null, "http://kb.broker.example/article/2260", true);
    public static final MiscUrls SDSA_AD            = new MiscUrls("sdsa_ad"           , null, "http://kb.broker.example/article/2260", true);
    public static final MiscUrls APPLE_SILICON_JDK = new MiscUrls("apple_silicon_version", null, "https://download2.broker.example/installers/tws/beta/tws-beta-macos-arm.dmg", true);

	public static final MiscUrls LOGIN_HELP         = new MiscUrls("login_help"        , null, "https://ndcdyn.broker.example/credential.recovery/login-help", true);
    public static final MiscUrls AUTH_HELP          = new MiscUrls("auth_help"         , null, "https://support.example/article/3423", true);
    /**
     * With neither a base URL nor a fallback, getUrl yields only what the base class returns for
     * null unless the server supplied this key.
     */
    public static final MiscUrls PAPER_ACCOUNT_CREATION = new MiscUrls("paper_account_creation", null, null, true);

    // The key depends on whether the installer is white-labeled
    public static final MiscUrls PASS_RESET         = new MiscUrls(InstallerType.getInstance().isInstall4jWhiteLabeled() ? PASS_RESET_WB_KEY : PASS_RESET_KEY, null, null, true);

    public static final String NO_SSL_KEY = "nossl";
    public static final String FLAG_ON    = "1";
    public static final String S3_STORE_KEY = "s3store";
    public static final String FLAG_ON_ALT = "1";

    public static final String COOKBOOK_KEY = "cookbook";
    private static final String FORCE_LIVE_KEY = "forcelive";
    private static final String PAYLOAD_KEY = "payload";
    private static final String PAYLOAD_FORCED = "2";

    public static final String SCOPE_KEY = "scope";
    public static final String QA_SCOPE = "qa";
    public static final String ENTERPRISE_SCOPE = "enterprise";
    public static final String INTERNAL_SCOPE = "internal";

    /**
     * Values from every applied reply, merged by key; a later reply overwrites keys it repeats and
     * keeps the rest.
     */
    private static final Map<String, String> miscUrls = new HashMap<>();
    /**
     * Pending runnable of the current request; closeConnection starts it early and clears it.
     */
    private static ThreadTask scheduledTask;
    /**
     * The single connection slot, claimed and released under LOCK.
     */
    private static MiscUrlsConnection   miscUrlsConnection;
    private static final Object                 LOCK                = new Object();
    /**
     * Endpoint current when the cache was last filled; a different host empties the cache.
     */
    private static ConnectionEndpoint  mainEndpoint;
    /**
     * Set by shutdown only while a connection is held, and cleared by resetRequestState.
     */
    private static boolean                      cancelRequested     = false;
    /**
     * Becomes true on the first non-empty reply and never returns to false here.
     */
    private static AtomicBoolean                loaded = new AtomicBoolean(false);
    /**
     * Replaced only when a reply carries "additionalDemoUsers", so a reply without it keeps the
     * previous list.
     */
    private static BeeDemoTypes                 additionalDemoUsers = null;
    /**
     * Set on each applied reply; null until then or when the reply lacks it outside enterprise
     * scope.
     */
    private static volatile String              gstatUrl;


    /**
     * Used for the cache lookups in getUrl and isAvailable.
     */
    private final String key;
    private final String fallbackUrl;
    private final boolean showMessageIfEmpty;
    
    /**
     * The endpoint the settings currently point at, compared against mainEndpoint by host.
     */
    private static ConnectionEndpoint currentEndpoint() {
        return JtsSettings.getInstance().getConnection();
    }
    
    public static boolean isLoaded() {
        return loaded.get();
    }
    
    /**
     * The fallback is null, so an empty cache falls back to the given URL.
     */
    protected MiscUrls(String key, String url) {
        this(key, url, null, true);
    }

    /**
     * The base class never checks the sites token for these links.
     */
    protected MiscUrls(String key, String url, String fallBackUrl, boolean showMessageIfEmpty) {
        super(url, CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("Key is required.");
        }
        this.key = key;
        this.fallbackUrl = fallBackUrl;
        this.showMessageIfEmpty = showMessageIfEmpty;
    }
    
    @Override
    public  void load() {
        loadWithComponent(null);
    }
    public static String getGstatUrl() {
        return gstatUrl;
    }

    public void open(Component parent) {
        loadWithComponent(parent);
    }

    /**
     * Always passes checkAndClear as true, so an empty cache here leads to a fetch, not to the
     * error dialog.
     */
    public void loadWithComponent(Component parent) {
        requestMiscUrls(getUrl(), true, parent);
    }
    
    /**
     * Resolved in order: cached value, fallback, then the base URL. For example, BINGO_HELP with
     * no cached entry has a null fallback and returns the base URL, while QR_CODE_HELP returns its
     * fallback.
     */
    @Override
    public String getUrl() {
        String result = miscUrls.get(key);
        if (StringUtils.isBlank(result)) {
            result = fallbackUrl;
            return  StringUtils.isBlank(result) ? 
                    super.getUrl() : 
                    fallbackUrl;
        }
        return result;
    }

    /**
     * The titleKey argument is only handed on to the show task.
     */
    private void requestMiscUrls(final String titleKey, final boolean checkAndClear, final Component parent) {
        // Cached URLs belong to the endpoint they were loaded from
        if ( ! miscUrls.isEmpty() && ( ! EndpointComparator.isSameHost(mainEndpoint, currentEndpoint() ) ) ) {
            miscUrls.clear();
            LOG.info("Launcher Misc URLs where cleared since Main Endpoint changed");
        }
        // Tested after the host check, so a cache just cleared counts as empty.
        boolean emptyMiscUrls = miscUrls.isEmpty();
        if (emptyMiscUrls && checkAndClear) {
            showUrl(titleKey, parent);
        }
        else if (emptyMiscUrls && ! showMessageIfEmpty) {
            // Reached only when the cache is empty, checkAndClear is false and the instance was
            // built with showMessageIfEmpty false.
            DialogUtils.showError(parent, Messages.get("Connectivity_with_server_is_broken"));
        }
        else {
            // The cache already holds values, so the link opens at once without contacting the
            // server.
            openUrl(getUrl());
        }
    }

    /**
     * Runs the runnable right away on the caller's thread when the cache is usable; otherwise it
     * runs later after a fetch or the timeout.
     */
    public static final void runAfterLoad(Runnable runnable) {
        if ( ! miscUrls.isEmpty() && ( ! EndpointComparator.isSameHost(mainEndpoint, currentEndpoint() ) ) ) {
            miscUrls.clear();
            LOG.info("MiscUrlStandaloneRequest: Launcher Misc URLs where cleared since Main Endpoint changed");
        }
        
        // An empty cache, including one just cleared for a host change, triggers a new request.
        if (miscUrls.isEmpty()) {
            connectAndRequest(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * True only if the last replies put non-blank text under this key; fallbacks and base URLs do
     * not count.
     */
    public boolean isAvailable() {
        String value = miscUrls.get(key);
        return StringUtils.hasText(value);
    }

    /**
     * The show task is the runnable that fires on reply or timeout.
     */
    private void showUrl(final String titleKey, final Component parent) {
        connectAndRequest(new ShowComponentTask(this, titleKey, parent));
    }

    public static void reload() {
        reloadAsync(null);
    }
    
    /**
     * The runnable is wrapped before it is queued; reload queues a wrapped null.
     */
    public static void reloadAsync(Runnable runnable){
        connectAndRequest(new GuardedRunnable(runnable));
    }

    /**
     * The slot is taken and emptied under LOCK but released outside it; with no connection held
     * this returns before any release.
     */
    private static void disconnectMiscUrls() {
        scheduledTask = null;
        MiscUrlsConnection connection = null;
        synchronized( LOCK) {
            connection = miscUrlsConnection;
            if (connection == null) {
                return;
            }
            miscUrlsConnection = null;
        }
		// Releases with the connection's own token.
		MiscUrlsConnection.release(connection, connection.getToken());
	}
    public static void shutdown() {
        // The cancel flag is raised only while a connection occupies the slot.
        if (miscUrlsConnection != null) {
            cancelRequested = true;
        }
        // Starts whatever runnable was still waiting before the slot is dropped.
        ThreadTask.start(scheduledTask);
        disconnectMiscUrls();
    }
    
    /**
     * Credentials are used only while the server bridge is not connected; otherwise null, which
     * takes the slot-claiming path.
     */
    public static void connectAndRequest(final Runnable runnable) {
        MiscUrlsConnection connection = new MiscUrlsConnection(false);
        AuthContext credentials = ServerBridgeProvider.getInstance().isConnected() ? null : JtsSettings.getInstance().getCredentials();
        requestMiscUrlsOnConnection(runnable, connection, credentials);
    }
    
    /**
     * Same as connectAndRequest except the connection is built with true.
     */
    public static void connectAndRequestForced(final Runnable runnable) {
        MiscUrlsConnection connection = new MiscUrlsConnection(true);
        AuthContext credentials = ServerBridgeProvider.getInstance().isConnected() ? null : JtsSettings.getInstance().getCredentials();
        requestMiscUrlsOnConnection(runnable, connection, credentials);
    }

    /**
     * The scheduled timeout and the early start in closeConnection can both reach the same
     * runnable, hence the once guard.
     */
    public static void requestMiscUrlsOnConnection(final Runnable runnable, MiscUrlsConnection connection, final AuthContext credentials) {
        // The runnable runs once, whichever path below comes first: misc URLs that arrive after
        // the timeout start it no more.
        AtomicBoolean ran = new AtomicBoolean();
        Runnable once = () -> {
            if (ran.compareAndSet(false, true)) {
                runnable.run();
            }
        };
        // Without logged-in credentials this call claims the slot; with them it logs the
        // credentials out and only schedules the runnable.
        if (credentials == null || ! credentials.isLoggedIn()) {
            // Only one misc URLs connection may be active at a time
            MiscUrlsConnection reassignedConnection = null;
            // The first caller wins; a second call finds the slot taken and just logs.
            synchronized( LOCK) {
                if (miscUrlsConnection == null) {
                    miscUrlsConnection = connection;
                    reassignedConnection = connection;
                }
            }
            if (reassignedConnection != null) {
                LOG.debug("Connect and request MiscUrls");
                // A connection that cannot connect runs the runnable at once and returns without
                // scheduling a timeout.
                if ( ! MiscUrlsConnection.isConnected(reassignedConnection) ) {
                    if (runnable != null) {
                        once.run();
                    }
                    return;
                }
            } else if (miscUrlsConnection != null) {
                // A call that loses the slot still schedules its runnable, so it fires at the
                // latest after the timeout.
                LOG.info("Unable to reassign s_miscUrlsConnection to {}. The current {} is not nulled out yet.", connection, miscUrlsConnection);
            }
        } else {
            LOG.debug("Request MiscUrls");
            credentials.logout();
        }
        // The runnable runs SHORT_TIMEOUT_MS (4000 ms) later unless applyMiscUrls runs it
        // first through closeConnection.
        if (runnable != null) {
            // Stored under LOCK because applyMiscUrls reads it under the same lock through
            // closeConnection.
            synchronized (LOCK) {
                scheduledTask = ThreadTask.scheduleOnce(
                    SHORT_TIMEOUT_MS,
                    once);
            }
        }
    }
   
    /**
     * Called with the server's reply text; the closing steps after the parse branch run for valid
     * and invalid replies alike.
     */
    public final static void applyMiscUrls(String message, boolean showConfigurationUI) {
        // Parsed as URL query parameters, e.g. "nossl=1&scope=qa" gives two entries.
        Map<String, String> map = UrlUtils.parseQuery(message);
        if (map != null && ! map.isEmpty()) {
            loaded.set(true);
            // Merged into the cache rather than replacing it.
            miscUrls.putAll(map);
            RegionUrlResolver.getInstance().register(map);
            // Recorded so a later host change empties the cache.
            mainEndpoint = currentEndpoint();

            // The map is non-empty here, so this is never null: true unless "nossl" is exactly
            // "1".
            Boolean sslRequired = isSslRequired(map);
            LOG.info("IBMiscUrl.miscUrlMessage()[sslRequired={}]", sslRequired);
            mainEndpoint.setSslRequired(sslRequired);
            SettingsStore.apply(mainEndpoint);
            
            Boolean isS3Store = isS3Store(map);
            
            // May be null when the reply has no cookbook key.
            String cookbookValue = map.get(COOKBOOK_KEY);
            IApplicationContext$UserScope userScope = parseUserScope(map);

            LoginEnvironment appContext = JtsSettings.getInstance();
            boolean alwaysShowCookbookLogin = false;
            synchronized( appContext ) {
                appContext.setSecure(isS3Store);

                if (appContext instanceof BaseLoginContext) {
                    BaseLoginContext baseCtx = (BaseLoginContext) appContext;
                    baseCtx.setUserScope(userScope);
                    LOG.info("Misc URL: setting userScope to {}", userScope);

                    // A blank value resets the mode to DEFAULT; a non-blank one forces a mode only
                    // while the mode is still DEFAULT.
                    if (StringUtils.isBlank(cookbookValue)) {
                        baseCtx.setCookbookMode(WebRegionMgr$CookbookMode.DEFAULT);
                    } else if ((! cookbookValue.equals(baseCtx.getAccountId()) || showConfigurationUI) &&
                        (appContext.getCookbookMode() == WebRegionMgr$CookbookMode.DEFAULT)) {
                        // For example, cookbook "abc" with stored account "xyz" and mode DEFAULT
                        // gets a forced mode resolved from "abc", and the flag makes the mode be
                        // saved below.
                        baseCtx.setCookbookMode(WebRegionMgr$CookbookMode.resolveForcedModeFromMiscUrl(cookbookValue));
                        alwaysShowCookbookLogin = true;
                    }
                    // Stored even when blank or null, so the next reply compares against this
                    // value.
                    baseCtx.setAccountId(cookbookValue);
                } else {
                    LOG.warn("Error", new SLogging.Warning("unexpected appContext [" + appContext + "]"));
                }
            }

            // Values read back from the login context are written into the cache, overwriting any
            // same-named keys from the reply.
            if ((StringUtils.hasText(appContext.getMaxUser()))) {
                miscUrls.put(MAX_USER_KEY, appContext.getMaxUser());
            }
            if ((StringUtils.hasText(appContext.getServerRegion()))) {
                miscUrls.put(DEMO_KEY, appContext.getServerRegion());
            }
            
            if ((StringUtils.hasText(appContext.getLocale()))) {
                miscUrls.put(InstallerType.getInstance().isInstall4jWhiteLabeled() ? PASS_RESET_WB_KEY : PASS_RESET_KEY, appContext.getLocale());
            }

            // A key that is present but empty still builds a new list.
            if (map.containsKey("additionalDemoUsers")) {
                additionalDemoUsers = new BeeDemoTypes(map.get("additionalDemoUsers"));
            }

            // Enterprise scope always uses the fixed QA link and ignores any "gstat_url" in the
            // reply.
            if (IApplicationContext$UserScope.ENTERPRISE.equals(userScope)) {
                gstatUrl = GSTAT_QA_URL;
            } else {
                gstatUrl = map.get(GSTAT_URL_KEY);
                if (StringUtils.isEmpty(gstatUrl)) {
                    LOG.warn("GSTAT URL is not available in misc URLs.");
                }
            }

            LOG.debug("Received URLs ='{}'", map);
            boolean updatedRegion = alwaysShowCookbookLogin; 
            if (updatedRegion) {
                SettingsStore.apply(appContext.getCookbookMode());
            }
            if (isS3Store != null) {
                SettingsStore.apply(isS3Store.booleanValue());
            }
        } else {
            // The cache and context stay as they were, but the steps below still fire the waiting
            // runnable and free the slot.
            LOG.error("Incorrect Misc URLs data '{}'", message);
        }
        // The waiting runnable starts before the slot is emptied, both under LOCK.
        MiscUrlsConnection connection = null;
        synchronized( LOCK ) {
            closeConnection();
            connection = miscUrlsConnection;
            if (connection != null) {
                connection = miscUrlsConnection;
                miscUrlsConnection = null;
            }
        }
        // Released outside LOCK while holding the connection's own monitor.
        if (connection != null) {
			synchronized (connection) {
				MiscUrlsConnection.release(connection, connection.getToken());
			}
        }
    }
    /**
     * Null only for an absent or empty map; any value of "nossl" other than "1" means SSL is
     * required.
     */
    private static Boolean isSslRequired(Map<String, String> map) {
        return map == null || map.isEmpty() ? 
            null : !FLAG_ON.equals(map.get(NO_SSL_KEY));
    }
    
    /**
     * Reports whether an endpoint was set before clearing it.
     */
    public static boolean clearEndpoint() {
        boolean result = mainEndpoint != null;
        mainEndpoint = null;
        return result; 
    }
    
    /** Opens the page for the key: see requestMiscUrls. */
    static void openUrl(MiscUrls page, String titleKey, boolean checkAndClear, Component parent) {
        page.requestMiscUrls(titleKey, checkAndClear, parent);
    }

    /** A new request may run again after a shutdown cancelled the previous one. */
    static void resetRequestState() {
        cancelRequested = false;
    }

    /**
     * True only when the cached value is exactly "1".
     */
    static boolean isFlagOn(String key) {
        return FLAG_ON.equals(miscUrls.get(key));
    }

    /** The server forces the live login: "forcelive" is exactly "1". */
    public static boolean isLiveLoginForced() {
        return FLAG_ON.equals(miscUrls.get(FORCE_LIVE_KEY));
    }

    /** The connect request may carry a payload: "payload" is "1" (enabled) or "2" (forced). */
    public static boolean isPayloadEnabled() {
        return FLAG_ON.equals(miscUrls.get(PAYLOAD_KEY));
    }

    /**
     * "1" and "2" are separate cases: a payload of "2" makes isPayloadEnabled false.
     */
    public static boolean isPayloadForced() {
        return PAYLOAD_FORCED.equals(miscUrls.get(PAYLOAD_KEY));
    }

    static Logger getLog() {
        return LOG;
    }

    /** A connection that failed gives up the slot, so the next request can connect again. */
    static void releaseFailed(MiscUrlsConnection connection) {
        // Cleared only if this connection still holds the slot, so a newer connection keeps its
        // claim.
        synchronized (LOCK) {
            if (miscUrlsConnection == connection) {
                miscUrlsConnection = null;
            }
        }
    }

    /**
     * Called only under LOCK from applyMiscUrls; without a pending task it does nothing.
     */
    private static void closeConnection() {
        if (scheduledTask == null) {
            return;
        }
        // The misc URLs arrived: with its delay reset to 0 the waiting task runs at once, on the
        // task timer rather than on the reply's thread.
        scheduledTask.setRange(0, 0);
        // Started at once with a zero delay; the once guard keeps the original timeout from
        // running it a second time.
        scheduledTask.start();
        scheduledTask = null;
    }

    /**
     * An absent or empty map yields FALSE, and only a value of exactly "1" yields TRUE.
     */
    private static Boolean isS3Store(Map<String, String> map) {
        return map == null || map.isEmpty() ?
                Boolean.FALSE :
                FLAG_ON.equals(map.get(S3_STORE_KEY));
    }

    /**
     * Missing, empty or unknown scopes all map to EXTERNAL.
     */
    private static IApplicationContext$UserScope parseUserScope(Map<String, String> map) {
        if (map == null || map.isEmpty() || (! map.containsKey(SCOPE_KEY))) {
            LOG.info("Misc URL: scope is blank - setting userScope to EXTERNAL");
            return IApplicationContext$UserScope.EXTERNAL;
        }

        final String scope = map.get(SCOPE_KEY);
        IApplicationContext$UserScope userScope = IApplicationContext$UserScope.EXTERNAL;
        // Each comparison overrides only on an exact, case-sensitive match, so "qa" gives QA and
        // "QA" stays EXTERNAL.
        userScope = QA_SCOPE.equals(scope) ? IApplicationContext$UserScope.QA : userScope;
        userScope = ENTERPRISE_SCOPE.equals(scope) ? IApplicationContext$UserScope.ENTERPRISE : userScope;
        userScope = INTERNAL_SCOPE.equals(scope) ? IApplicationContext$UserScope.INTERNAL : userScope;

        LOG.info("Misc URL: scope is {} - setting userScope to {}", scope, userScope);
        return userScope;
    }

    /**
     * True only when the cached "maxuser" value is exactly "63".
     */
    public static boolean isMaxUser() {
        String maxUser = miscUrls.get(MAX_USER_KEY);
        return MAX_USER_VALUE.equals(maxUser);
    }

    /**
     * True only when the cached "demo" value equals the text "email".
     */
    public static boolean isDemo() {
        String demo = miscUrls.get(DEMO_KEY);
        return EMAIL_KEY.equals(demo);
    }

    public static final boolean hasAdditionalDemoUsers() {
        return (additionalDemoUsers != null) && (additionalDemoUsers.size() > 0);
    }

    public static final BeeDemoType[] getAdditionalDemoUsers() {
        return (additionalDemoUsers == null) ? null : additionalDemoUsers.toArray();
    }

    /**
     * True only when the cached "wbdemo" value is exactly "direct".
     */
    public static boolean isDirectWbDemo() {
        String wbDemo = miscUrls.get(WB_DEMO_KEY);
        return DIRECT_VALUE.equals(wbDemo);
    }
}
