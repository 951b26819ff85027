package obtator.iserver;

import java.math.BigInteger;
import java.util.ResourceBundle;

import org.apache.logging.log4j.core.config.Configuration;

import obtator.ji18n.BundleCache;
import obtator.jclient.login.LoginEnvironment;
import obtator.jconnection.SessionRecord;
import obtator.jutils.OvernightManager;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.url.RegionUrlResolver;

/**
 * Hooks into the optional server runtime. When no server is present, NoOpServerBridge supplies
 * fixed defaults.
 */
public interface ServerBridge {

    OvernightManager createContext(ServerKey key);

    boolean isReadOnlyMode(ServerKey key);

    boolean isClientPortal(ServerKey key);

    boolean isDemoMode();

    boolean isTrialMode();

    boolean isInProcessMode();

    /**
     * Implementations may return null, as the no-op bridge does, so callers must check the result.
     */
    ThreadTask scheduleTask(Runnable runnable, int interval, boolean infinite, int limit);

    Object getLock();

    String getThreadName();

    String getBuildTag();

    @Deprecated
    BigInteger getLegacyKey();

    @Deprecated
    void setLegacyKey(BigInteger key);

    default boolean isDebugMode() {
        return false;
    }

    default boolean isOfflineMode() {
        return false;
    }

    SessionRecord getSessionRecord();

    boolean isSessionActive();

    void setPersistent(boolean persistent);

    boolean isRunning();

    void setVerbose(boolean verbose);

    String getHostName();

    boolean isConnected();

    String getServerUrl();

    int getPort();

    boolean isProxyEnabled();

    String getUserAgent();

    LoginEnvironment getLoginConfig();

    RegionUrlResolver getUrlProvider();

    void applyLogConfig(Configuration configuration);

    boolean isMultiUser();

    jutils.async.AsyncTask createAsyncTask(String uri, boolean fromServer);

    boolean isAllowedHost(String host);

    void setAutoLogin(boolean useAutoLogin);

    void appendDiagnostics(StringBuilder sb);

    boolean isLinked();

    String getLocale();

    /**
     * Used unless an implementation overrides it.
     */
    default int getRetryCount() {
        return 10;
    }

    BundleCache createResourceBundle(ClassLoader classLoader, ResourceBundle.Control control);

    /**
     * Errors are dropped unless an implementation overrides this.
     */
    default void onError(Throwable error) {

    }
}
