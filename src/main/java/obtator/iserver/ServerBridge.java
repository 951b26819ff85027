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

    OvernightManager getOvernightManager(ServerKey key);

    boolean isReadOnlyMode(ServerKey key);

    boolean isClientPortal(ServerKey key);

    boolean isDemoMode();

    /** True while the server integration runs this program. */
    boolean isActive();

    /** True when the server integration is configured. */
    boolean isEnabled();

    /** True when tasks may run at once on the calling thread. */
    boolean isReady();

    boolean isShuttingDown();

    /** True when the program runs inside the server. */
    boolean isServerMode();

    /** True when the server is the iServer, which sends user names in its messages. */
    boolean isIServer();

    /** Guard read by the callers; false keeps them on their normal path. */
    boolean getGuard();

    /** True when stored fields are kept as plain text instead of encrypted. */
    boolean isPlainText();

    boolean isSessionClosed();

    /** True when errors are reported to the server. */
    boolean isReportingEnabled();

    void reportException(Throwable exception);

    void reportMessage(StringBuilder message);

    /** A time zone id is matched against the known zones (by id, then offset); false takes it as given. */
    boolean useDefaultZoneWhenNotMatched();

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

    jutils.async.TaskScheduler create(String namePrefix, boolean isDaemon);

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
