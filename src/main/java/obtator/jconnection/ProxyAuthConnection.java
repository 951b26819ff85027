/*
 * Adapts one SessionConnection to the authentication callbacks, answering queries and routing
 * login events between the authentication layer, the owner and the owner's login listener. Most
 * methods first read ConnectionEndpoint.getFlags(). When it returns null, they forward to the
 * login listener only if it implements AuthEventListener and reports a live account; otherwise
 * they fall back to a fixed default, a warning or the owner's own handling. A state field moves to
 * INIT after reset and to AUTH after notifyAuthMessage, and back to DONE on failure, cancel, retry
 * or an accepted success; that state decides isTokenRequired, while loginPending feeds isBlocked.
 * The paper-user and alias setters rewrite the owner's login record, register per-user settings
 * and republish the record through onLogin.
 */
package obtator.jconnection;

import java.util.Date;
import java.util.Locale;

import obtator.jauthentication.AbstractKeyProvider;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthDefaults;
import obtator.jauthentication.AuthEventListener;
import obtator.jauthentication.AuthEventLogger;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthSubState;
import obtator.jauthentication.AuthOption;
import obtator.jauthentication.AuthStateListener;
import obtator.jauthentication.AuthenticationHandler;
import obtator.jauthentication.ConnectRequest;
import obtator.jauthentication.NsMessage;
import obtator.jauthentication.ServerInfo;
import obtator.jauthentication.TokenType;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.BeeUser;
import obtator.jclient.login.LoginPolicy;
import obtator.jclient.login.LoginPaths;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.LoginSession;
import obtator.jclient.readonly.ReadOnlyLaunchController;
import obtator.jclient.readonly.ReadonlyController;
import obtator.iserver.IsvSessionToken;
import obtator.iserver.ServerBridgeProvider;
import obtator.jsetting.SettingsStore;
import obtator.ji18n.Messages;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;

/**
 * Holds a back reference to one SessionConnection and reads the owner's login listener or login
 * record afresh on each call instead of keeping its own copy.
 */
class ProxyAuthConnection extends AbstractKeyProvider implements AuthEventListener
{
    /**
     * Read only by isEncrypted and written only by setEncrypted.
     */
    private boolean proxyFlag;
    /**
     * One instance per connection, returned by both getReadOnlyClient and getReadonlyController,
     * so both callers share it.
     */
    private final ReadOnlyLaunchController sessionInfo;
    /**
     * Fixed at construction and returned as the host label; the long-based constructor builds it
     * with ConnectRequest.formatHexTime.
     */
    private final String sessionKey;
    /**
     * Starts at DONE, so isTokenRequired cannot consult the listener until reset moves it to INIT;
     * notifyAuthMessage sets AUTH, and failures, cancels, retries and accepted successes set it
     * back to DONE.
     */
    private JTSAuthConnection$AuthClientState authState;
    /**
     * Set by complete and cleared by reset; isDisposed reports it.
     */
    private boolean disposed;
    /**
     * Backs isBlocked: only startTimeout with null flags sets it, and the outcome and session
     * callbacks clear it.
     */
    private boolean loginPending;
    /**
     * Null until setPassword is called; while non-null it takes priority in getPasswordText.
     */
    private String password;
    /**
     * The connection this adapter reports to, and also the monitor onSuccess locks while it checks
     * the session id.
     */
    final SessionConnection owner;
    
    private ProxyAuthConnection(final SessionConnection owner, final long n) {
        super();
        this.sessionInfo = new ReadOnlyLaunchController();
        this.authState = JTSAuthConnection$AuthClientState.DONE;
        this.owner = owner;
        // The numeric id becomes a hex time string, which getHostLabel later returns.
        this.sessionKey = ConnectRequest.formatHexTime(n);
    }
    
    private ProxyAuthConnection(final SessionConnection owner, final String sessionKey) {
        super();
        this.sessionInfo = new ReadOnlyLaunchController();
        this.authState = JTSAuthConnection$AuthClientState.DONE;
        this.owner = owner;
        this.sessionKey = sessionKey;
    }
    
    @Override
    public void close() {
        // The disconnect is attempted first and any exception is only logged, so the
        // final-disconnect notice below is still sent when the disconnect throws.
        try {
            final SessionConnection owner = this.owner;
            owner.disconnect(owner.getSessionId(), DisconnectReason.DISCONNECT_BY_DESIGN);
        }
        catch (Exception ex) {
            SessionConnection.getLogger().error(ex);
        }
        SessionConnection.getLoginListener(this.owner).handleFinalDisconnect(true);
    }
    
    @Override
    public boolean isLoggedIn() {
        return SessionConnection.getLoginListener(this.owner).isReady();
    }
    
    @Override
    public boolean isRetryAllowed() {
        // Retry is allowed exactly while the owner is reconnecting; setEnabled and
        // updateSessionState reuse this as their reconnection test.
        return SessionConnection.isReconnecting(this.owner);
    }
    
    @Override
    public String getHostLabel() {
        return this.sessionKey;
    }
    
    @Override
    public boolean isLocked() {
        // Locked means the owner's login record is one for simulated trading.
        return LoginRecord.isSimulatedTradingOf(SessionConnection.getLoginRecord(this.owner));
    }
    
    @Override
    public void onStateChanged(final int n) {
        SessionConnection.getLoginListener(this.owner).onStateChanged(n);
    }
    
    @Override
    public BeeUser getClientConfig() {
        return SessionConnection.getLoginListener(this.owner).getServerInfo();
    }
    
    /** A new authentication run: one that an earlier run completed (see complete) may log on again. */
    @Override
    public void reset() {
        this.authState = JTSAuthConnection$AuthClientState.INIT;
        this.disposed = false;
    }
    
    @Override
    public void notifyAuthMessage() {
        this.authState = JTSAuthConnection$AuthClientState.AUTH;
    }
    
    @Override
    public boolean isTokenRequired() {
        // With null flags and a live, non-demo listener, only a run still in INIT asks the
        // listener, so after notifyAuthMessage or any outcome the answer is false; in every other
        // case the answer is whether the state is AUTH.
        final int[] flags = ConnectionEndpoint.getFlags();
        if (flags == null && this.isLiveAccount() && !this.isDemoAccount()) {
            if (this.authState != JTSAuthConnection$AuthClientState.INIT) {
                return false;
            }
            return ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).isTokenRequired();
        }
        return this.authState == JTSAuthConnection$AuthClientState.AUTH;
    }
    
    @Override
    public void onConnected() {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthEventListener authEventListener = this;
        // With null flags a non-live connection drops the event and a live one passes it to the
        // listener.
        if (flags == null) {
            if (!this.isLiveAccount()) {
                return;
            }
            authEventListener = (AuthEventListener)SessionConnection.getLoginListener(this.owner);
        }
        authEventListener.onConnected();
    }
    
    @Override
    public void reportError(final int n, final String s) {
        // Fails the owner's login before closing the run; startTimeout also goes through here with
        // the SUPPRESS_MESSAGE_BOX text.
        this.owner.failLogin(n, s);
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void showDialog(final int n, final AuthSubState authMessage) {
        // No text goes with the sub-state here; the last argument is Integer.MAX_VALUE, as in
        // showDialogWithIcon and showMessage, whereas the bad-username and bad-password paths pass
        // 1.
        SessionConnection.reportLoginFailure(this.owner, n, null, authMessage, null, null, Integer.MAX_VALUE);
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void showDialogWithIcon(final int n, final AuthSubState authMessage, final AuthIconProvider authIconProvider) {
        SessionConnection.reportLoginFailure(this.owner, n, null, authMessage, null, authIconProvider, Integer.MAX_VALUE);
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void onError(final int n, final String s, final int n2) {
        final int[] flags = ConnectionEndpoint.getFlags();
        // A live listener with null flags handles the error itself; every other case goes to the
        // owner's reportError.
        if (flags == null && this.isLiveAccount()) {
            ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).onError(n, s, n2);
            return;
        }
        this.owner.reportError(n, s, n2);
    }
    
    @Override
    public void onDisconnect(final int n) {
        // Logout and suspension go straight to the owner whatever the flags say.
        this.owner.logoutSession(n);
    }
    
    @Override
    public void onWarning(final int n) {
        this.owner.suspendSession(n);
    }
    
    @Override
    public void onSuccess(final int n) {
        final int[] flags = ConnectionEndpoint.getFlags();
        // Cleared before the checks so that isBlocked stops reporting a pending login even when
        // this success is rejected below.
        this.loginPending = false;
        // Locking the owner keeps the connected test, the session-id comparison and the move to
        // DONE together against a concurrent reconnect.
        synchronized (this.owner) {
            // With null flags this value only serves as the connected test and n replaces it
            // below; for example n = 7 with the owner connected on session 7 passes, while session
            // 8 aborts.
            int expected = this.owner.isConnected() ? 1 : 0;
            if (flags == null) {
                if (expected == 0) {
                    SessionConnection.getLogger().error("Can't complete login, not connected:" + n);
                    return;
                }
                expected = n;
            }
            // A different session id means a reconnection happened meanwhile.
            if (expected != this.owner.getSessionId()) {
                SessionConnection.getLogger().error("Can't continue login, reconnection occurred. Aborted:" + n);
                return;
            }
            // DONE is set only on the accepted path; a rejected success leaves the state as it
            // was.
            this.authState = JTSAuthConnection$AuthClientState.DONE;
        }
        // Post-login work runs on its own thread, started after the lock is released and named
        // from the session id, e.g. PostAuthenticateS7.
        new NamedThread(new PostAuthenticateTask(this, n), "PostAuthenticateS" + n).start();
    }
    
    @Override
    public void onProgressStep(final int n) {
        final int[] flags = ConnectionEndpoint.getFlags();
        this.loginPending = false;
        // With null flags a demo connection fails through failLogin with the demo-unavailable
        // text; all others get the bad-username report.
        if (flags == null && SessionConnection.isDemo(this.owner)) {
            this.owner.failLogin(n, Messages.getString("Demo_not_available"));
        }
        else {
            SessionConnection.reportLoginFailure(this.owner, n, Messages.getString("BadUsername"), null, null, null, 1);
        }
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void onLoginFailed(final int n) {
        final int[] flags = ConnectionEndpoint.getFlags();
        this.loginPending = false;
        // Same split as onProgressStep, except that a demo connection gets the bad-password text;
        // both branches use reportLoginFailure with 1 as the last argument.
        if (flags == null && SessionConnection.isDemo(this.owner)) {
            SessionConnection.reportLoginFailure(this.owner, n, Messages.getString("Demo_bad_password"), null, null, null, 1);
        }
        else {
            SessionConnection.reportLoginFailure(this.owner, n, Messages.getString("BadUsername"), null, null, null, 1);
        }
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void onProgress(final int retryCount) {
        SessionConnection.getLoginListener(this.owner).showWelcome(retryCount);
    }
    
    @Override
    public void onTimeoutEvent(final int n) {
        this.loginPending = false;
        // cancel routes here with the owner's current session id.
        this.owner.handleCancel(n);
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void onRetry(final int n) {
        this.loginPending = false;
        this.owner.handleRetry(n);
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public void setListener(final AuthStateListener delegate) {
        // Each of these session callbacks ends a pending login for isBlocked before the listener
        // gets the new delegate.
        this.loginPending = false;
        SessionConnection.getLoginListener(this.owner).resetState(delegate);
    }
    
    @Override
    public void startSession(final int n, final AuthStateListener authStateListener, final String s, final Date date, final AuthCompletion authCompletion, final boolean b) {
        this.loginPending = false;
        SessionConnection.getLoginListener(this.owner).onCompetition(n, authStateListener, s, date, authCompletion, b);
    }
    
    @Override
    public void startTimeout(final int n, final AuthCompletion authCompletion) {
        final int[] flags = ConnectionEndpoint.getFlags();
        // Session tokens are cleared on every path, before the flag check.
        AuthenticationHandler.clearSessionTokens();
        if (flags == null) {
            if (SessionConnection.getAuthPrompt(this.owner) != null) {
                SessionConnection.getAuthPrompt(this.owner).dispose();
            }
            // The only place loginPending becomes true; callbacks such as onSuccess, onRetry or
            // setListener clear it again.
            this.loginPending = true;
            this.owner.setAuthenticating(false);
            // The login panel is kept while the listener's hot-backup strategy is on, and disposed
            // otherwise.
            if (!SessionConnection.getLoginListener(this.owner).getHotBackupStrategy().on()) {
                if (this.owner.getLoginPanel() != null) {
                    this.owner.getLoginPanel().dispose();
                }
            }
            // Goes through reportError, so the owner's login fails and the state becomes DONE
            // before the listener sees the disconnect request.
            this.reportError(n, "SUPPRESS_MESSAGE_BOX");
        }
        SessionConnection.getLoginListener(this.owner).onDisconnectRequest(n, authCompletion);
    }
    
    @Override
    public void stopTimeout(final int n, final AuthCompletion authCompletion) {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthenticationHandler.clearSessionTokens();
        if (flags == null) {
            if (SessionConnection.getAuthPrompt(this.owner) != null) {
                SessionConnection.getAuthPrompt(this.owner).dispose();
            }
            this.owner.setAuthenticating(false);
        }
        // on first holds the hot-backup setting; with null flags it is replaced after the panel
        // handling by whether the server bridge is active, and the dialog below is shown only when
        // the final value is false.
        boolean on = SessionConnection.getLoginListener(this.owner).getHotBackupStrategy().on();
        if (flags == null) {
            if (!on) {
                if (this.owner.getLoginPanel() != null) {
                    this.owner.getLoginPanel().dispose();
                }
            }
            on = ServerBridgeProvider.getInstance().isActive();
        }
        if (!on) {
            // showDialog also moves the state to DONE, so that change happens only when on is
            // false.
            this.showDialog(n, new AuthSubState("SUPPRESS_MESSAGE_BOX", true, 15));
        }
        // The redirect request reaches the listener on every path, with AuthDefaults.DEFAULT's
        // value as the third argument.
        SessionConnection.getLoginListener(this.owner).onRedirectRequest(n, authCompletion, AuthDefaults.DEFAULT.get());
    }
    
    @Override
    public void runWithTimeout(final Runnable runnable, final AuthCompletion authCompletion) {
        this.loginPending = false;
        // The runnable is not run here; the listener's runAfterLogon receives it together with the
        // completion.
        SessionConnection.getLoginListener(this.owner).runAfterLogon(runnable, authCompletion);
    }
    
    @Override
    public void resumeTimeout(final int n, final AuthCompletion authCompletion) {
        SessionConnection.getLoginListener(this.owner).onNeedSsl(n, authCompletion);
    }
    
    @Override
    public boolean isLiveAccount() {
        final int[] flags = ConnectionEndpoint.getFlags();
        // With flags set, being an AuthEventListener is itself the answer; with null flags a
        // listener that is not one counts as not live.
        final boolean b = SessionConnection.getLoginListener(this.owner) instanceof AuthEventListener;
        if (flags != null) {
            return b;
        }
        if (b) {
            return ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).isLiveAccount();
        }
        return false;
    }
    
    @Override
    public boolean isDemoAccount() {
        final int[] flags = ConnectionEndpoint.getFlags();
        // Same decision as isLiveAccount, asking the listener for its demo status instead.
        final boolean b = SessionConnection.getLoginListener(this.owner) instanceof AuthEventListener;
        if (flags != null) {
            return b;
        }
        if (b) {
            return ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).isDemoAccount();
        }
        return false;
    }
    
    @Override
    public TokenType getTokenType() {
        // Only a live listener with null flags chooses the token type; a non-live one logs a
        // warning, and both that case and a flag-set connection fall back to PWD.
        if (ConnectionEndpoint.getFlags() == null) {
            if (this.isLiveAccount()) {
                return ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).getTokenType();
            }
            SessionConnection.getLogger().warn("Incorrect authentication mode, no token");
        }
        return TokenType.PWD;
    }
    
    @Override
    public ServerInfo getServerInfo() {
        // Returns null unless flags are null and the listener is live, in which case the
        // listener's value is passed through.
        if (ConnectionEndpoint.getFlags() == null) {
            if (this.isLiveAccount()) {
                return ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).getServerInfo();
            }
            SessionConnection.getLogger().warn("Incorrect authentication mode, no auth params");
        }
        return null;
    }
    
    @Override
    public AuthOption getAuthOption() {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthEventListener authEventListener = this;
        // A non-live connection with null flags uses the default option from LoginPaths.
        if (flags == null) {
            if (!this.isLiveAccount()) {
                return LoginPaths.getInstance().getDefaultAuthOption();
            }
            authEventListener = (AuthEventListener)SessionConnection.getLoginListener(this.owner);
        }
        return authEventListener.getAuthOption();
    }
    
    @Override
    public void onMessage(final int n, final String s) {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthEventListener authEventListener = this;
        // The labelled block lets the non-live case skip forwarding and fall through to the
        // warning; with null flags and a live listener the message is forwarded and the method
        // returns without logging.
        forward: {
            if (flags == null) {
                if (!this.isLiveAccount()) {
                    break forward;
                }
                authEventListener = (AuthEventListener)SessionConnection.getLoginListener(this.owner);
            }
            authEventListener.onMessage(n, s);
            if (flags == null) {
                return;
            }
        }
        SessionConnection.getLogger().warn("Incorrect authentication mode:" + s);
    }
    
    @Override
    public boolean verifyData(final int n, final byte[] array) {
        final int[] flags = ConnectionEndpoint.getFlags();
        final boolean b = this.isLiveAccount();
        if (flags != null) {
            return b;
        }
        if (b) {
            return ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).verifyData(n, array);
        }
        // A non-live connection with null flags logs and rejects the data; with flags set the
        // answer is the live status, without looking at the bytes.
        SessionConnection.getLogger().warn("Incorrect authentication mode sessioID:" + n + ":" + array);
        return false;
    }
    
    @Override
    public void onLogin(final LoginRecord loginRecord) {
        final int[] flags = ConnectionEndpoint.getFlags();
        // The record reaches the listener through ConnectionCallback.onLogin on every path; with
        // null flags, a listener that also implements AuthEventListener is first called through
        // that interface.
        ConnectionCallback loginListener = SessionConnection.getLoginListener(this.owner);
        if (flags == null) {
            if (loginListener instanceof AuthEventListener) {
                ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).onLogin(loginRecord);
            }
            loginListener = SessionConnection.getLoginListener(this.owner);
        }
        loginListener.onLogin(loginRecord);
    }
    
    @Override
    public String getName() {
        // Live connections get the prefix, so the name reads "proxy for " followed by the owner's
        // description.
        return (this.isLiveAccount() ? "proxy for " : "") + this.owner.getDescription();
    }
    
    @Override
    public String getServerName() {
        final int[] flags = ConnectionEndpoint.getFlags();
        final LoginSession loginSession = SessionConnection.getLoginListener(this.owner).getLoginSession();
        final LoginPolicy loginContext;
        // With null flags a missing session or policy yields null; with flags set both are
        // dereferenced unchecked, so the listener must then have a session with a policy.
        if (flags == null) {
            loginContext = (loginSession == null) ? null : loginSession.getPolicy();
            if (loginContext == null) {
                return null;
            }
        }
        else {
            loginContext = loginSession.getPolicy();
        }
        return loginContext.getUserName();
    }
    
    @Override
    public IsvSessionToken getServerInfo2() {
        final int[] flags = ConnectionEndpoint.getFlags();
        // Same null handling as getServerName, returning the policy's connection settings instead
        // of its user name.
        final LoginSession loginSession = SessionConnection.getLoginListener(this.owner).getLoginSession();
        final LoginPolicy loginContext;
        if (flags == null) {
            loginContext = (loginSession == null) ? null : loginSession.getPolicy();
            if (loginContext == null) {
                return null;
            }
        }
        else {
            loginContext = loginSession.getPolicy();
        }
        return loginContext.getConnectionSettings();
    }
    
    @Override
    public boolean isSoftToken() {
        final int[] flags = ConnectionEndpoint.getFlags();
        boolean b = this.isLiveAccount();
        // With null flags a non-live connection counts as a soft-token one and a live one asks the
        // listener; with flags set the live status is returned.
        if (flags == null) {
            b = (b ? ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).isSoftToken() : true);
        }
        return b;
    }
    
    @Override
    public boolean isReadOnly() {
        final int[] flags = ConnectionEndpoint.getFlags();
        boolean b = this.isLiveAccount();
        // Same pattern as isSoftToken: a non-live connection with null flags counts as read-only.
        if (flags == null) {
            b = (b ? ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).isReadOnly() : true);
        }
        return b;
    }
    
    @Override
    public boolean isPaperAccount() {
        final int[] flags = ConnectionEndpoint.getFlags();
        boolean b = SessionConnection.getLoginListener(this.owner) instanceof AuthEventListener;
        if (flags == null) {
            // With null flags a listener that is not an AuthEventListener falls back to
            // MiscUrls.isMaxUser().
            b = (b ? ((AuthEventListener)SessionConnection.getLoginListener(this.owner)).isPaperAccount() : MiscUrls.isMaxUser());
        }
        return b;
    }
    
    @Override
    public String getPasswordValue() {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthEventListener authEventListener = this;
        // A non-live connection with null flags has no password value; getSavedLogin and getLocale
        // return null in the same case.
        if (flags == null) {
            if (!this.isLiveAccount()) {
                return null;
            }
            authEventListener = (AuthEventListener)SessionConnection.getLoginListener(this.owner);
        }
        return authEventListener.getPasswordValue();
    }
    
    @Override
    public Boolean getSavedLogin() {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthEventListener authEventListener = this;
        if (flags == null) {
            if (!this.isLiveAccount()) {
                return null;
            }
            authEventListener = (AuthEventListener)SessionConnection.getLoginListener(this.owner);
        }
        return authEventListener.getSavedLogin();
    }
    
    @Override
    public Locale getLocale() {
        final int[] flags = ConnectionEndpoint.getFlags();
        AuthEventListener authEventListener = this;
        if (flags == null) {
            if (!this.isLiveAccount()) {
                return null;
            }
            authEventListener = (AuthEventListener)SessionConnection.getLoginListener(this.owner);
        }
        return authEventListener.getLocale();
    }
    
    @Override
    public boolean isEncrypted() {
        return this.proxyFlag;
    }
    
    @Override
    public void setEncrypted(final boolean proxyFlag) {
        this.proxyFlag = proxyFlag;
    }
    
    @Override
    public ReadOnlyLaunchController getReadOnlyClient() {
        return this.sessionInfo;
    }
    
    @Override
    public void showMessage(final int n, final String s) {
        // Unlike the dialog paths, the text goes in the message slot and 0 fills the fifth slot
        // where they pass null.
        SessionConnection.reportLoginFailure(this.owner, n, s, null, 0, null, Integer.MAX_VALUE);
        this.authState = JTSAuthConnection$AuthClientState.DONE;
    }
    
    @Override
    public boolean isBlocked() {
        return this.loginPending;
    }
    
    @Override
    public CipherStatus getCipherStatus() {
        return this.owner.getCipherStatus();
    }
    
    @Override
    public boolean isAuthorized() {
        // Reports whether the listener holds a paper user.
        return SessionConnection.getLoginListener(this.owner).isPaperUser();
    }
    
    @Override
    public boolean isPaperTrading() {
        return SessionConnection.getLoginListener(this.owner).isPaperTrading();
    }
    
    @Override
    public String getClientName() {
        return SessionConnection.getLoginListener(this.owner).getUserName();
    }
    
    @Override
    public String getLoginMessage() {
        return SessionConnection.getLoginListener(this.owner).getAccountCode();
    }
    
    @Override
    public boolean isConnected() {
        return SessionConnection.getLoginListener(this.owner).isConnectedState();
    }
    
    @Override
    public void complete() {
        this.disposed = true;
    }
    
    @Override
    public boolean isDisposed() {
        return this.disposed;
    }
    
    @Override
    public void setServer(final String s) {
        final int[] flags = ConnectionEndpoint.getFlags();
        String prodUser = s;
        if (flags == null) {
            // With null flags an empty paper user name is ignored entirely: nothing is set, logged
            // or registered.
            if (StringUtils.isEmpty(prodUser)) {
                return;
            }
            // prodUser becomes the production user name, falling back below to the record's user
            // name when that is empty; e.g. s = p1 with no production name and user name u1
            // registers u1's settings under getSettingsPath("Sp1").
            prodUser = SessionConnection.getLoginRecord(this.owner).getProductionUserName();
        }
        boolean check = StringUtils.isEmpty(prodUser);
        if (flags == null) {
            if (check) {
                prodUser = SessionConnection.getLoginRecord(this.owner).getUserName();
            }
            // The info line carries fixed text only; the real names go solely to AuthEventLogger,
            // and only when the session has both diagnostics and detailed logging enabled.
            SessionConnection.getLogger().info("CCP sent paperUser NOT PRINTED for prodUser NOT PRINTED");
            // check is reused: from here on it means diagnostics are enabled, no longer that
            // prodUser is empty.
            check = SessionConnection.getLoginListener(this.owner).getLoginSession().isDiagnosticsEnabled();
        }
        ConnectionCallback loginListener = SessionConnection.getLoginListener(this.owner);
        if (check && flags == null) {
            if (loginListener.getLoginSession().isDetailedLogging()) {
                AuthEventLogger.log(String.format("CCP sent paperUser %s for prodUser %s", s, prodUser), "CCP", true);
            }
            loginListener = SessionConnection.getLoginListener(this.owner);
        }
        // The listener learns the paper user first, then the record is updated and republished
        // through onLogin, and only then are the settings registered.
        loginListener.setPaperUser(s);
        this.updateSessionState(s);
        SettingsStore.registerUserSettings(prodUser, LoginPaths.getSettingsPath("S" + s));
    }
    
    private void updateSessionState(final String s) {
        final int[] flags = ConnectionEndpoint.getFlags();
        // While reconnecting with null flags, the paper user goes into a new LoginRecord that
        // copies host, connection type and linked user name and chains the existing paper record
        // beneath it; otherwise only the paper user name on the current record changes.
        if (flags == null && this.isRetryAllowed()) {
            final String linkedUserName = SessionConnection.getLoginRecord(this.owner).getLinkedUserName();
            final LoginRecord loginRecord = new LoginRecord(s, SessionConnection.getLoginRecord(this.owner).getConnectionType());
            loginRecord.setHost(SessionConnection.getLoginRecord(this.owner).getHost());
            loginRecord.setLinkedUserName(linkedUserName);
            loginRecord.setPaperRecord(SessionConnection.getLoginRecord(this.owner).getPaperRecord());
            SessionConnection.getLoginRecord(this.owner).setPaperRecord(loginRecord);
        }
        else {
            SessionConnection.getLoginRecord(this.owner).setPaperUserName(s);
        }
        // Observers see the updated record on both paths.
        this.onLogin(SessionConnection.getLoginRecord(this.owner));
    }
    
    @Override
    public void setHostName(final String s) {
        final int[] flags = ConnectionEndpoint.getFlags();
        String userName = s;
        if (flags == null) {
            // With null flags an empty name is ignored; otherwise the real user name is stored,
            // and the settings are registered for the record's user name under a path keyed by S
            // plus the real name.
            if (StringUtils.isEmpty(userName)) {
                return;
            }
            SessionConnection.getLogger().info("CCP sent userNameFromAlias='REAL USER NAME' for alias 'LOGIN NAME'");
            SessionConnection.getLoginRecord(this.owner).setRealUserName(s);
            userName = SessionConnection.getLoginRecord(this.owner).getUserName();
        }
        SettingsStore.registerUserSettings(userName, LoginPaths.getSettingsPath("S" + s));
        this.onLogin(SessionConnection.getLoginRecord(this.owner));
    }
    
    @Override
    public void setEnabled(final boolean b) {
        final int[] flags = ConnectionEndpoint.getFlags();
        boolean current = b;
        if (flags == null) {
            // With null flags the method continues only when b is true, the record has paper
            // trading enabled and the owner is not reconnecting, since current must then differ
            // from b.
            if (!current) {
                return;
            }
            current = SessionConnection.getLoginRecord(this.owner).isPaperEnabled();
            if (!current) {
                return;
            }
            current = this.isRetryAllowed();
        }
        if (current == b) {
            return;
        }
        final String userName = SessionConnection.getLoginRecord(this.owner).getUserName();
        // The new paper record is built from the current paper user name and links back to the
        // main user name; the separate paper-user-name field is then cleared.
        final LoginRecord loginRecord = new LoginRecord(SessionConnection.getLoginRecord(this.owner).getPaperUserName(), SessionConnection.getLoginRecord(this.owner).getConnectionType());
        loginRecord.setHost(SessionConnection.getLoginRecord(this.owner).getHost());
        loginRecord.setLinkedUserName(userName);
        SessionConnection.getLoginRecord(this.owner).setPaperRecord(loginRecord);
        SessionConnection.getLoginRecord(this.owner).setPaperUserName((String)null);
        this.onLogin(SessionConnection.getLoginRecord(this.owner));
        // The record goes into the login's request only after observers have seen it.
        SessionConnection.getSessionOf(this.owner).getLoginRequest().update(SessionConnection.getLoginRecord(this.owner));
    }
    
    @Override
    public boolean isLive() {
        return this.isLiveAccount();
    }
    
    @Override
    public boolean isDemo() {
        return this.isDemoAccount();
    }
    
    @Override
    public boolean isUsingToken() {
        return this.isTokenRequired();
    }
    
    @Override
    public boolean isSecure() {
        return this.owner.isSecure();
    }
    
    /** The demo password the server gave, else the listener's. */
    @Override
    public String getPasswordText() {
        return (this.password != null) ? this.password : this.getPasswordValue();
    }
    
    @Override
    public Boolean getSavedPassword() {
        return this.getSavedLogin();
    }
    
    @Override
    public void setLoginClient(final LoginRecord loginRecord) {
        this.onLogin(loginRecord);
    }
    
    @Override
    public void reportErrorCode(final int n, final String s, final int n2) {
        this.onError(n, s, n2);
    }
    
    /** Cancels the login of the current session. */
    @Override
    public void cancel() {
        this.onTimeoutEvent(this.owner.getSessionId());
    }
    
    /** The client version the connect request carries: the NS version this client speaks. */
    @Override
    public String getVersion() {
        return String.valueOf(NsMessage.LATEST_VERSION);
    }
    
    @Override
    public void setPassword(final String password) {
        this.password = password;
    }
    
    @Override
    public ReadonlyController getReadonlyController() {
        // Returns the same controller instance as getReadOnlyClient.
        return this.sessionInfo;
    }
    
    // Package-level entry points used by SessionConnection.
    ProxyAuthConnection(final SessionConnection owner, final String sessionKey, final ConstructorAccess access) {
        this(owner, sessionKey);
    }
    
    ProxyAuthConnection(final SessionConnection owner, final long n, final ConstructorAccess access) {
        // Delegates to the private constructor that turns n into the hex session key.
        this(owner, n);
    }
}
