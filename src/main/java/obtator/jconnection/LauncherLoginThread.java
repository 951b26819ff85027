/*
 * Runs a session's login attempts on their own thread and retries after each failed connect until
 * one succeeds, the wait is cut short, or the user aborts. run takes a silent path when no UI is
 * wanted and otherwise a path that drives the welcome screen's status, error and countdown. Both
 * paths loop in the same way: an optional delay, then connect with a socket delay under hot
 * backup, then a return once connect completes. If connect throws, they pick a retry delay, wait
 * for it and increment the settings' attempt counter. The abort flag and the connectivity timer
 * are shared with helper objects through the static accessors at the end.
 */
package obtator.jconnection;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.telemetry.Telemetry;
import obtator.feature.welcome.WelcomeContext;
import obtator.gstat.GstatMessageMgr;
import obtator.iserver.ServerStatus;
import obtator.ji18n.Messages;
import obtator.jconnection.ssl.HostCertificateException;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

public class LauncherLoginThread extends NamedThread {
    private static final Logger logger = LogManager.getLogger(LauncherLoginThread.class);

    private static final LocalizedTag connectionErrorTag = new LocalizedTag("Connection_error");
    private static final LocalizedTag connectingErrorTag = new LocalizedTag("Connection_error_connecting");
    private static final LocalizedTag authenticatingTag = new LocalizedTag("Attempt_N_Authenicating");

    private static final int SLEEP_CHUNK_MS = 1000;
    /**
     * Step of the retry wait in the UI path, so an abort is seen within about 250 ms; a 600 ms
     * delay is waited as 250, 250 and 100.
     */
    private static final int POLL_INTERVAL_MS = 250;
    /**
     * In plain mode, failures after attempt 3 (that is, from attempt 4 on) mark the network as
     * unreachable.
     */
    private static final int RETRY_THRESHOLD = 3;

    private final SessionConnection connection;
    private final int delay;
    /**
     * Volatile because other threads write it through setAborted while the loops here read it.
     */
    private volatile boolean aborted;
    private final Settings settings;
    private final boolean reconnectEnabled;
    /**
     * Created at most once by startConnectivityCheck and cleared when the UI retry wait ends on an
     * abort or a closed session.
     */
    private Timer connectivityTimer;

    /**
     * The delay is in milliseconds, because both paths pass it to Thread.sleep.
     */
    public LauncherLoginThread(Settings settings, SessionConnection connection, int delay, boolean reconnectEnabled) {
        super("Login");
        this.settings = settings;
        this.connection = connection;
        this.delay = delay;
        this.reconnectEnabled = reconnectEnabled;
    }

    @Override
    public void run() {
        logger.info("Starting launcher login thread");
        if (!this.settings.isShowUI()) {
            runLoginInBackground();
        } else {
            runLoginWithUI();
        }
        // Runs after either path returns, so the welcome context ends up with the final attempt
        // number.
        WelcomeContext.setLoginAttempt(this.settings.getLoginAttempt());
        logger.info("Terminating launcher login thread");
    }

    private void runLoginWithUI() {
        // Clears the flag so that an abort left over from an earlier run does not stop this one.
        this.aborted = false;
        WelcomeContext.reset();
        WelcomeContext.setCancelCallback(new ConnectionStateUpdater(this));
        ThreadTask.scheduleRepeating(100, new StepZeroRunner(this));
        boolean lastEndpointReached = false;
        boolean keepTrying = true;
        while (keepTrying) {
            try {
                boolean firstAttempt = this.settings.getLoginAttempt() == 1;
                // Later attempts skip the welcome delay unless reconnect is enabled; with
                // reconnect disabled, attempt 2 goes straight to connect.
                if (this.delay > 0 && (this.reconnectEnabled || firstAttempt)) {
                    showWelcomeScreen();
                    if (this.reconnectEnabled) {
                        WelcomeContext.setStatus(Messages.get("Step0"), false);
                    }
                    showCountdown(this.delay);
                    // The pre-login delay is slept in chunks of at most 1000 ms, checking the
                    // abort flag after each. For example, 2500 ms becomes 1000, 1000 and 500. An
                    // abort returns at once, so no connection is opened after it.
                    for (int remaining = this.delay; remaining > 0; remaining -= SLEEP_CHUNK_MS) {
                        Thread.sleep(Math.min(remaining, SLEEP_CHUNK_MS));
                        if (this.aborted) {
                            cancel("User abort");
                            return;
                        }
                    }
                }
                // The socket delay applies only under hot backup; it is passed to connect and
                // shown as a countdown.
                int socketDelay = 0;
                if (this.settings.getHotBackupStrategy().on()) {
                    socketDelay = this.connection.getSocketDelay();
                }
                logger.info("LauncherLoginThread.runLoginWithUI()[hotBackupStrategy={},loginAttempt={},socketDelay={}].", this.settings.getHotBackupStrategy(), Integer.valueOf(this.settings.getLoginAttempt()), Integer.valueOf(socketDelay));
                // The first attempt shows a plain status; later attempts show an error text built
                // from the attempt number.
                if (firstAttempt) {
                    WelcomeContext.setStatus(Messages.get("Step0"), false);
                } else {
                    String format = connectingErrorTag.format(String.valueOf(this.settings.getLoginAttempt()));
                    WelcomeContext.showError(format, "connect", "reconnect");
                    WelcomeContext.setStatus(format, false);
                }
                if (socketDelay > 0) {
                    showCountdown(socketDelay);
                }
                if (!ServerStatus.getInstance().isTelemetryDisabled()) {
                    Telemetry.getInstance().getLoginTracker().onLoginAttempt(this.settings.getLoginAttempt());
                }
                // Any exception from connect goes to the catch below; a normal return moves on to
                // the authenticating status.
                this.connection.connect(socketDelay);
                String status;
                if (firstAttempt) {
                    status = Messages.get("Authenicating");
                } else {
                    status = authenticatingTag.format(String.valueOf(this.settings.getLoginAttempt()));
                }
                WelcomeContext.setStatus(status, false);
                // The login timeout is shown in whole seconds, rounded up by showCountdown.
                showCountdown((int) this.connection.getLoginTimeout().toMillis());
                // From here on, a Cancel goes to WelcomeDismisser instead of
                // ConnectionStateUpdater; the return ends the loop.
                WelcomeContext.setCancelCallback(new WelcomeDismisser(this));
                return;
            } catch (Exception e) {
                // The error is recorded before the abort check, so it is kept even when the
                // attempts end here.
                this.connection.setLastError(e.toString());
                if (!ServerStatus.getInstance().isTelemetryDisabled()) {
                    Telemetry.getConnectionTracker().onConnectionFailure(this.aborted, e.toString());
                }
                logger.error("Error: creating socket failed: " + this.connection.getEndpoint() + " mode=" + this.settings.getConnectionMode() + " \n" + e);
                // A certificate the user did not accept ends the attempts as a Cancel does.
                // When the failure came after an abort, the session is closed and the loop ends at
                // once, with no retry delay and no attempt increment; a session closed meanwhile
                // ends it too.
                if (HostCertificateException.isRejectedByPolicy(e)) {
                    this.aborted = true;
                }
                if (this.aborted || this.connection.isClosed()) {
                    this.connection.closeSession(this.connection.getSessionId(), e.toString());
                    if (this.aborted) {
                        this.connection.handleCancel(this.connection.getSessionId());
                    }
                    return;
                }
                int retryDelay;
                if (this.settings.getHotBackupStrategy().on()) {
                    // The |= keeps the flag set, so once any failure happened on the last
                    // endpoint, every later failure also marks the network unreachable; attempts
                    // above 6 do the same.
                    lastEndpointReached |= EndpointComparator.isLastEndpoint(this.connection.getEndpoint());
                    if (lastEndpointReached || this.settings.getLoginAttempt() > 6) {
                        this.connection.onNetworkConnectionDeemUnreachable();
                    }
                    retryDelay = this.connection.getHotBackupRetryDelay();
                } else {
                    // Plain mode deactivates and disconnects the connection before it waits to
                    // retry.
                    this.connection.setActive(false);
                    this.connection.disconnect();
                    retryDelay = this.connection.getRetryDelay();
                    if (this.settings.getLoginAttempt() > RETRY_THRESHOLD) {
                        this.connection.onNetworkConnectionDeemUnreachable();
                    }
                }
                // The error and countdown are shown before the wait, and the welcome screen is
                // reopened if it was closed.
                String format = connectionErrorTag.format(String.valueOf(this.settings.getLoginAttempt()));
                showWelcomeScreen();
                WelcomeContext.showError(format, "wait", "reconnect");
                showCountdown(retryDelay);
                startConnectivityCheck(e);
                // Wait for the retry delay in small steps so that a user abort is noticed quickly
                for (int remaining = retryDelay; remaining > 0; remaining -= POLL_INTERVAL_MS) {
                    // A false return ends the thread at once, with no increment and the timer left
                    // running.
                    if (!StringUtils.waitMillis(Math.min(remaining, POLL_INTERVAL_MS))) {
                        return;
                    }
                    // a session closed meanwhile ends the wait too, as it ends the attempts above
                    if (this.aborted || this.connection.isClosed()) {
                        if (this.aborted) {
                            cancel(e.toString());
                        }
                        // The break leaves only the wait loop, so the attempt counter is still
                        // incremented below before the outer loop ends.
                        keepTrying = false;
                        if (this.connectivityTimer != null) {
                            this.connectivityTimer.cancel();
                            this.connectivityTimer = null;
                        }
                        break;
                    }
                }
                // Reached after each retry wait, whether it ran to the end or was broken off.
                this.settings.incrementLoginAttempt();
                WelcomeContext.setLoginAttempt(this.settings.getLoginAttempt());
            }
        }
    }

    /** The user ended the attempts: the session is closed and the login window comes back. */
    void cancel(String why) {
        // Both calls use the same session id, and the session is closed before the cancel is
        // handled.
        this.connection.closeSession(this.connection.getSessionId(), why);
        this.connection.handleCancel(this.connection.getSessionId());
    }

    // Starts a periodic check of other connectivity when the host is unknown or the connection timed out
    private void startConnectivityCheck(Exception e) {
        // nullToEmpty makes a null message count as empty, so only the exception type can match
        // then.
        String lowerCase = StringUtils.nullToEmpty(e.getMessage()).toLowerCase();
        // In any mode but DEFAULT, no connectivity check is started.
        if (this.connection.getCookbookMode() == WebRegionMgr$CookbookMode.DEFAULT) {
            // Either the exception type or its message text must point to an unknown host or a
            // timeout; a refused connection, for example, returns here.
            if (!(e instanceof UnknownHostException)
                    && !(e instanceof SocketTimeoutException)
                    && !lowerCase.contains("unknown host")
                    && !lowerCase.contains("connection timed out")) {
                return;
            }
            Timer timer;
            // The check and the assignment happen under the lock, so at most one timer is created;
            // later failures while it exists return without scheduling.
            synchronized (this) {
                if (this.connectivityTimer != null) {
                    timer = null;
                } else {
                    timer = new Timer(NamedThread.buildThreadName("CheckMiscConnectivity"));
                    this.connectivityTimer = timer;
                }
            }
            if (timer == null) {
                return;
            }
            // The first check runs after 500 ms and then every 300000 ms, which is five minutes.
            timer.schedule(new ConnectionTimerTask(this), 500L, 300000L);
        }
    }

    private void showCountdown(int millis) {
        // Rounds up to whole seconds: 2500 ms shows 3, 1 ms shows 1 and 0 shows 0.
        WelcomeContext.setCountdown((int) Math.ceil(millis / 1000.0));
    }

    private void showWelcomeScreen() {
        // The stats peer and user are set before the frame opens; if a frame already exists, it is
        // only brought to the front.
        if (WelcomeContext.getFrame() == null) {
            GstatMessageMgr stats = this.settings.getStats();
            if (stats != null) {
                stats.setPeer(this.connection.getEndpoint().getHost());
                stats.setUser(SessionConnection.getLoginRecord(this.connection).getUserName(), SessionConnection.getSessionOf(this.connection).isPaperTrading());
            }
            WelcomeContext.open(this.settings.getTitle(), this.settings.getStats());
        } else {
            WelcomeContext.toFront();
        }
        WelcomeContext.setLoginAttempt(this.settings.getLoginAttempt());
    }

    private void runLoginInBackground() {
        while (true) {
            try {
                // With reconnect enabled, the full delay is slept before every attempt; otherwise
                // it is slept only before the first, and only when positive.
                if (this.reconnectEnabled || (this.settings.getLoginAttempt() == 1 && this.delay > 0)) {
                    Thread.sleep(this.delay);
                }
                if (this.settings.getLoginAttempt() > 1) {
                    logger.info("Login in progress(in background) (attempt #{})", Integer.valueOf(this.settings.getLoginAttempt()));
                }
                int socketDelay = 0;
                if (this.settings.getHotBackupStrategy().on()) {
                    socketDelay = this.connection.getSocketDelay();
                }
                this.connection.connect(socketDelay);
                return;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.info("Login thread has been interrupted");
                return;
            } catch (Exception e) {
                logger.error("Error: creating socket failed in mode={}", this.settings.getConnectionMode(), e);
                int retryDelay;
                // Unlike the UI path, this path never checks the abort flag and never marks the
                // network unreachable.
                if (this.settings.getHotBackupStrategy().on()) {
                    retryDelay = this.connection.getHotBackupRetryDelay();
                } else {
                    this.connection.setActive(false);
                    this.connection.disconnect();
                    retryDelay = this.connection.getRetryDelay();
                }
                // A false return from the wait stops retrying without incrementing the
                // attempt counter.
                if (!StringUtils.waitMillis(retryDelay)) {
                    return;
                }
                this.settings.incrementLoginAttempt();
                WelcomeContext.setLoginAttempt(this.settings.getLoginAttempt());
            }
        }
    }

    /**
     * Lets helper objects that hold this thread set the abort flag; it returns the value it
     * stored.
     */
    static boolean setAborted(LauncherLoginThread launcherLoginThread, boolean aborted) {
        launcherLoginThread.aborted = aborted;
        return aborted;
    }

    /**
     * Together with setConnectivityTimer, gives those helpers access to the shared timer field,
     * without the lock that startConnectivityCheck takes.
     */
    static Timer getConnectivityTimer(LauncherLoginThread launcherLoginThread) {
        return launcherLoginThread.connectivityTimer;
    }

    static SessionConnection getConnection(LauncherLoginThread launcherLoginThread) {
        return launcherLoginThread.connection;
    }

    static Timer setConnectivityTimer(LauncherLoginThread launcherLoginThread, Timer timer) {
        launcherLoginThread.connectivityTimer = timer;
        return timer;
    }
}
