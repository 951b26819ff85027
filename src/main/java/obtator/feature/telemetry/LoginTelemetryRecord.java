/*
 * Holds one login or SSO attempt as wall-clock timestamps and outcome fields, filled in by event
 * methods called as the login proceeds. Most on/record methods stamp System.currentTimeMillis into
 * their field and log it; a timestamp stays 0 and a Boolean stays null until its event occurs.
 * recordAuthCompleted on failure, recordConnectError and onMainWinReady end the attempt through
 * onFinish, which stamps finishTime. One static disabled flag, shared by every record and read by
 * the manager, changes how failures are recorded.
 */
package obtator.feature.telemetry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jconnection.ConnectionEndpoint;
import obtator.jutils.StringUtils;

public class LoginTelemetryRecord {
    /**
     * Logs under the manager's class name, so record events appear in the same log category as the
     * manager's.
     */
    private static final Logger LOGGER = LogManager.getLogger(LoginTelemetryManager.class);

    private final LoginTelemetryRecord$Type type;
    public LoginTelemetryRecord$Type getType() {
        return type;
    }

    private String userName;
    public String getUserName() {
        return userName;
    }

    private String endPoint;
    public String getEndPoint() {
        return endPoint;
    }

    private int port;
    public int getPort() {
        return port;
    }

    private Boolean brandNewUser;
    public Boolean getBrandNewUser() {
        return brandNewUser;
    }

    private Boolean prodAccount;
    public Boolean getProdAccount() {
        return prodAccount;
    }

    private int loginAttempt;
    public int getLoginAttempt() {
        return loginAttempt;
    }

    private boolean authenticated;
    public boolean isAuthenticated() {
        return authenticated;
    }

    /** Result of a login operation: wrong pwd, wrong second factor, canceled, etc. */
    private String reason;
    public String getReason() {
        return reason;
    }

    private long startLoginTime; /** When the login process was initiated. */
    public long getStartLoginTime() {
        return startLoginTime;
    }

    private long authStartTime; /** Start time of the telemetry session. */
    public long getAuthStartTime() {
        return authStartTime;
    }

    /** When the socket is open at the first time */
    private long socketOpenStartTime;
    public long getSocketOpenStartTime() {
        return socketOpenStartTime;
    }

    /** The socket is begin to use. */
    private long socketOpenEndTime;
    public long getSocketOpenEndTime() {
        return socketOpenEndTime;
    }

    /** When the login message has been sent to server. */
    private long loginMessageReqTime;
    public long getLoginMessageReqTime() {
        return loginMessageReqTime;
    }

    /** When the server redirects the connection. */
    private long conmanRedirectTime;
    public long getConmanRedirectTime() {
        return conmanRedirectTime;
    }

    /** When XYZ authentication request is sent */
    private long xyzAuthQueryTime;
    public long getXyzAuthQueryTime() {
        return xyzAuthQueryTime;
    }

    /**
     * When XYZ authentication server provider the proof
     * */
    private long xyzAuthServerProofTime;
    public long getXyzAuthServerProofTime() {
        return xyzAuthServerProofTime;
    }

    private long tokenAuthStartTime; /** When two step verification request is sent. */
    public long getTokenAuthStartTime() {
        return tokenAuthStartTime;
    }

    private long secondFactorTime; /** When the second factor authentication is completed. */
    public long getSecondFactorTime() {
        return secondFactorTime;
    }

    private long authenticationEndTime; /** When the authentication is completed, if there is failure, the reason will be kept. */
    public long getAuthenticationEndTime() {
        return authenticationEndTime;
    }

    private long nsFixStartTime; /** When NS FIX starts. */
    public long getNsFixStartTime() {
        return nsFixStartTime;
    }

    private long fixLoginTime; /** When the FIX login happens. */
    public long getFixLoginTime() {
        return fixLoginTime;
    }

    private long destTreeStartTime; /** When to request the destination tree. */
    public long getDestTreeStartTime() {
        return destTreeStartTime;
    }

    private long destTreeEndTime; /** When to end requesting there destination tree. */
    public long getDestTreeEndTime() {
        return destTreeEndTime;
    }

    private long restoreWorkspaceTime; /** When to restore the work space. */
    public long getRestoreWorkspaceTime() {
        return restoreWorkspaceTime;
    }

    private long mainWinReadyTime; /** When to start the main window. */
    public long getMainWinReadyTime() {
        return mainWinReadyTime;
    }

    private long finishTime; /** When the login process completed unsuccessfully or successfully. */
    public long getFinishTime() {
        return finishTime;
    }

    private long ssoAuthStartTime; /** The time in the base sso record is authStartTime, while this one is the true start time of sso records */
    public long getSsoAuthStartTime() {
        return ssoAuthStartTime;
    }

    private long ssoStartTime; /**SSO authentication request is sent */
    public long getSsoStartTime() {
        return ssoStartTime;
    }

    private long ssoEndTime; /** SSO authentication response is received from server. */
    public long getSsoEndTime() {
        return ssoEndTime;
    }

    private LoginTelemetryRecord$RequestValue result; /** Result of a sso operation. */
    public LoginTelemetryRecord$RequestValue getResult() {
        return result;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * Sets the end time directly; recordLogin and the failure path of recordAuthCompleted are the
     * other writers.
     */
    public void setAuthenticationEndTime(long authenticationEndTime) {
        this.authenticationEndTime = authenticationEndTime;
    }

    /**
     * Package-private, so records come from this package, as the manager builds them; the type is
     * fixed for the record's life.
     */
    LoginTelemetryRecord(final LoginTelemetryRecord$Type type) {
        this.type = type;
    }

    /**
     * Takes both times from the caller rather than the clock; the manager passes the time
     * setUserName ran and its own creation time.
     */
    public void startLogin(String userName, long start, long sessionStartTime) {
        this.userName = userName;
        this.authStartTime = sessionStartTime;
        this.startLoginTime = start;
        LOGGER.info("### startLogin startTime=" + startLoginTime);
    }

    /**
     * ssoAuthStartTime keeps the caller's start, while ssoStartTime is stamped here;
     * startSsoRecord passes the current time, so the two are close.
     */
    void startSso(String userName, long start, long sessionStartTime) {
        this.userName = userName;
        this.authStartTime = sessionStartTime;
        this.ssoAuthStartTime = start;
        this.ssoStartTime = System.currentTimeMillis();
        LOGGER.info("### startSso authStart=" + ssoStartTime);
    }

    /**
     * Stores the server end point and the SSO outcome: singleStep true stores SINGLE_STEP and
     * false stores TWO_STEP_FALLBACK. ssoEndTime is stamped at the call.
     */
    public void endSso(boolean singleStep, String endPoint) {
        this.endPoint = endPoint;
        boolean disabled = isDisabled();
        ssoEndTime = System.currentTimeMillis();
        this.result = singleStep ? LoginTelemetryRecord$RequestValue.SINGLE_STEP : LoginTelemetryRecord$RequestValue.TWO_STEP_FALLBACK;
        LOGGER.info("### onEndSso singleStep=" + singleStep + "; endPoint=" + endPoint + "; authEnd=" + ssoEndTime);
        if (StringUtils.getFlags() != null) {
            setDisabled(!disabled);
        }
    }

    /**
     * Copies host and port from the ConnectionEndpoint, which must be non-null because it is
     * dereferenced; a later call overwrites both, along with the start time.
     */
    public void recordSocketOpenStart(final ConnectionEndpoint endPoint) {
        final boolean disabled = isDisabled();
        socketOpenStartTime = System.currentTimeMillis();
        this.endPoint = endPoint.getEndPoint();
        this.port = endPoint.getPort();
        LOGGER.info("### onSocketOpenStart socketOpenStart=" + socketOpenStartTime + "; endPoint=" + this.endPoint + "; port=" + port);
        if(disabled) {
            StringUtils.setFlags(new int[1]);
        }
    }

    public void onSocketOpenEnd() {
        socketOpenEndTime = System.currentTimeMillis();
        LOGGER.info("### onSocketOpenEnd socketOpenEnd=" + socketOpenEndTime);
    }

    public void recordNsMessage(final boolean isEmptyUser) {
        loginMessageReqTime = System.currentTimeMillis();
        // Boxed from isEmptyUser, so brandNewUser turns from null to a definite value only once
        // this runs.
        this.brandNewUser = isEmptyUser;
        LOGGER.info("### onNsMsg loginMessageReq=" + loginMessageReqTime + "; brandNewUser=" + isEmptyUser);
    }

    public void onConmanRedirect() {
        conmanRedirectTime = System.currentTimeMillis();
        LOGGER.info("### onConmanRedirect");
    }

    /**
     * Only logs; no field changes, as with onXyzAuthParams.
     */
    public void onStartAuthentication() {
        LOGGER.info("### onStartAuthentication");
    }

    public void onXyzAuthQuery() {
        LOGGER.info("### onXyzAuthQuery");
        xyzAuthQueryTime= System.currentTimeMillis();
    }

    public void onXyzAuthParams() {
        LOGGER.info("### onXyzAuthParams");
    }

    public void onXyzAuthServerProof() {
        LOGGER.info("### onXyzAuthServerProof");
        xyzAuthServerProofTime = System.currentTimeMillis();
    }

    public void onStartTokenAuth() {
        LOGGER.info("### onStartTokenAuth");
        tokenAuthStartTime = System.currentTimeMillis();
    }

    /**
     * state is logged as the token protocol and picks the failure reason, where nonzero means a
     * second factor was involved.
     */
    public void recordAuthCompleted(final int state, final boolean authenticated) {
        boolean enabled = isEnabled();
        LOGGER.info("### onAuthenticationCompleted tokenProtocol=" + state + "; authenticated=" + authenticated);
        int evaluated = state;
        // While enabled, the outcome follows authenticated. A nonzero state first stamps
        // secondFactorTime, and authenticated is stored in either case.
        if (enabled) {
            if (evaluated != 0) {
                secondFactorTime = System.currentTimeMillis();
            }
            this.authenticated = authenticated;
            if (!enabled) {
                this.reason = state != 0 ? "wrong_second_factor" : "wrong_pwd";
                onFinish();
                return;
            }
            // Success leaves below without stamping authenticationEndTime; recordLogin and
            // setAuthenticationEndTime are the other writers of that field.
            evaluated = authenticated ? 1 : 0;
        }
        // When disabled, evaluated is still the raw state, so any nonzero state returns with
        // nothing recorded and only state 0 counts as a failure.
        if (evaluated != 0) {
            return;
        }
        authenticationEndTime = System.currentTimeMillis();
        // Example, enabled: state 2 with authenticated false stamps secondFactorTime and
        // authenticationEndTime, stores "wrong_second_factor" and stamps finishTime; state 0 with
        // false stores "wrong_pwd".
        this.reason = state != 0 ? "wrong_second_factor" : "wrong_pwd";
        onFinish();
    }

    public void onNsFixStart() {
        LOGGER.info("### onNsFixStart");
        nsFixStartTime = System.currentTimeMillis();
    }

    public void onFixLogin() {
        fixLoginTime = System.currentTimeMillis();
        LOGGER.info("### onFixLogin");
    }

    public void onRequestDestinationTreeStart() {
        LOGGER.info("### onRequestDestinationTreeStart");
        destTreeStartTime = System.currentTimeMillis();
    }

    public void onRequestDestinationTreeEnd() {
        LOGGER.info("### onRequestDestinationTreeEnd");
        destTreeEndTime = System.currentTimeMillis();
    }

    public void recordRestoreWorkspace(final boolean isProdAccount) {
        LOGGER.info("### onRestoreWorkspace isProdAccount=" + isProdAccount);
        restoreWorkspaceTime = System.currentTimeMillis();
        // prodAccount stays null until this runs.
        prodAccount = isProdAccount;
    }

    public void onMainWinReady() {
        LOGGER.info("### onMainWinReady");
        mainWinReadyTime = System.currentTimeMillis();
        // Ends the attempt, so finishTime is stamped right after mainWinReadyTime.
        onFinish();
    }

    /** The authentication ended now, after loginTime ms, successfully or not. */
    public void recordLogin(final long loginTime, final boolean successful) {
        LOGGER.info("### onLogin loginTime=" + loginTime + "; successful=" + successful);
        // loginTime is only logged; the stored end time is the clock at this call, and successful
        // overwrites authenticated.
        authenticationEndTime = System.currentTimeMillis();
        authenticated = successful;
    }

    /** Same as setLoginAttempt, under the name the connection code uses. */
    public void onLoginAttempt(final int count) {
        setLoginAttempt(count);
    }

    /** Same as recordConnectError, under the name the connection code uses. */
    public void onConnectionFailure(final boolean isCancel, final String failureReason) {
        recordConnectError(isCancel, failureReason);
    }

    public void setLoginAttempt(final int count) {
        LOGGER.info("### loginAttempt loginAttempt=" + count);
        loginAttempt = count;
    }

    /**
     * Ends the attempt after a connection error; the stored reason depends on the shared disabled
     * flag, read once at entry.
     */
    public void recordConnectError(boolean isCancel, final String failureReason) {
        final boolean disabled = isDisabled();
        LOGGER.info("### onConnectError canceled=" + isCancel + "; reason=" + failureReason);
        LoginTelemetryRecord loginTelemetryRecord;
        // Enabled: authenticated is forced false, and a cancel stores "canceled" instead of
        // failureReason, so isCancel true with "timeout" stores "canceled".
        if (!disabled) {
            loginTelemetryRecord = this;
            loginTelemetryRecord.authenticated = false;
            if (isCancel) {
                loginTelemetryRecord = this;
                loginTelemetryRecord.reason = "canceled";
                if (disabled) {
                    loginTelemetryRecord = this;
                    loginTelemetryRecord.reason = failureReason;
                }
            } else {
                loginTelemetryRecord = this;
                loginTelemetryRecord.reason = failureReason;
            }
        } else {
            // Disabled: failureReason is stored as given, even on cancel, and authenticated keeps
            // its earlier value.
            this.reason = failureReason;
        }
        onFinish();
    }

    /**
     * Each call overwrites finishTime, so when several ending events occur the last one wins.
     */
    public void onFinish() {
        LOGGER.info("### onFinish");
        finishTime = System.currentTimeMillis();
    }

    /**
     * Static, so one switch covers every record and also the manager's lazy creation and list
     * trimming; the static block below starts it cleared.
     */
    private static boolean disabled;

    public static void setDisabled(boolean disable) {
        LoginTelemetryRecord.disabled = disable;
    }

    public static boolean isDisabled() {
        return LoginTelemetryRecord.disabled;
    }

    /**
     * The negation of isDisabled; both read the same field.
     */
    public static boolean isEnabled() {
        return !LoginTelemetryRecord.disabled;
    }

    static {
        LoginTelemetryRecord.setDisabled(false);
    }

}
