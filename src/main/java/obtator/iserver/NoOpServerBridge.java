/*
 * Stands in as the ServerBridge when no server integration is loaded. It reports itself as
 * inactive, disabled and not in server mode, returns null, empty or zero for connection and
 * session data, and ignores setters. Reported exceptions and messages are only written to AppLog.
 * A few answers are not blank: read-only mode is true (with a warning), in-process mode is true,
 * zone matching is used, every host is allowed, and a working timer scheduler and bundle cache are
 * returned. Its only state is a shutdown flag, which a JVM shutdown hook registered in the
 * constructor turns on.
 */
package obtator.iserver;

import java.math.BigInteger;
import java.util.ResourceBundle;

import org.apache.logging.log4j.core.config.Configuration;

import obtator.ji18n.BundleCache;
import obtator.ji18n.SimpleBundleCache;
import obtator.jclient.login.LoginEnvironment;
import obtator.jconnection.SessionRecord;
import obtator.jutils.AppLog;
import obtator.jutils.OvernightManager;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.url.RegionUrlResolver;

final class NoOpServerBridge implements ServerBridge {

    @Override
    public boolean isReadOnlyMode(ServerKey ServerKey) {
        AppLog.logWarning("Should not be called out of iServer: setting isReadOnlyMode as true ");
        return true;
    }

    @Override
    public boolean isClientPortal(ServerKey ServerKey) {
        AppLog.logWarning("Should not be called out of iServer: setting isClientPortal as false ");
        return false;
    }

    @Override
    public OvernightManager getOvernightManager(ServerKey sessionKey) {
        return null; // not required in NoOp implementation
    }

    @Override
    public boolean isDemoMode() {
        return false;
    }

    /** Set by a shutdown hook once the JVM begins to exit. */
    private volatile boolean shuttingDown;

    NoOpServerBridge() {
        // The hook thread is named, so it can be told apart from other threads in thread dumps.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> shuttingDown = true, "NoOpServerBridgeShutdown"));
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isShuttingDown() {
        return shuttingDown;
    }

    @Override
    public boolean isServerMode() {
        return false;
    }

    @Override
    public boolean isIServer() {
        return false;
    }

    @Override
    public boolean getGuard() {
        return false;
    }

    @Override
    public boolean isPlainText() {
        return false;
    }

    @Override
    public boolean isSessionClosed() {
        return false;
    }

    @Override
    public boolean isReportingEnabled() {
        return false;
    }

    /** Nothing to report to: the exception is only logged. */
    @Override
    public void reportException(Throwable exception) {
        AppLog.logError("Unreported exception", exception);
    }

    @Override
    public void reportMessage(StringBuilder message) {
        AppLog.logWarning(message.toString());
    }

    @Override
    public boolean useDefaultZoneWhenNotMatched() {
        return true;
    }

    @Override
    public boolean isTrialMode() {
        return false;
    }

    @Override
    public boolean isInProcessMode() {
        return true;
    }

    @Override
    public ThreadTask scheduleTask(Runnable runnable, int interval, boolean infinite, int limit) {
        return null; // not required in NoOp implementation
    }

    @Override
    public Object getLock() {
        return null; // not required in NoOp implementation
    }

    @Override
    public BigInteger getLegacyKey() {
        return null;
    }

    @Override
    public void setLegacyKey(BigInteger key) {
        // No operation
    }

    @Override
    public SessionRecord getSessionRecord() {
        return null;
    }

    @Override
    public String getThreadName() {
        return Thread.currentThread().getName();
    }

    @Override
    public String getBuildTag() {
        return ""; // not required
    }

    @Override
    public boolean isSessionActive() {
        return false;
    }

    @Override
    public void setPersistent(boolean persistent) {
        // No operation
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setVerbose(boolean verbose) {
        // No operation
    }

    @Override
    public String getHostName() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public boolean isProxyEnabled() {
        return false;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public LoginEnvironment getLoginConfig() {
        return null;
    }

    @Override
    public RegionUrlResolver getUrlProvider() {
        return null;
    }

    @Override
    public void applyLogConfig(Configuration configuration) {
        // No operation
    }

    @Override
    public boolean isMultiUser() {
        return false;
    }

    @Override
    public jutils.async.TaskScheduler create(String namePrefix, boolean isDaemon) {
        return new jutils.async.TimerScheduler(namePrefix, isDaemon); // default simple scheduler
    }

    @Override
    public boolean isAllowedHost(String host) {
        return true; // all hosts are allowed
    }

    @Override
    public void setAutoLogin(boolean useAutoLogin) {
        // No operation
    }

    @Override
    public void appendDiagnostics(StringBuilder sb) {
        // No operation
    }

    @Override
    public boolean isLinked() {
        return false;
    }

    @Override
    public String getLocale() {
        return "";
    }

    @Override
    public BundleCache createResourceBundle(ClassLoader classLoader, ResourceBundle.Control control) {
        return new SimpleBundleCache(); // implementation with limited functionality
    }
}
