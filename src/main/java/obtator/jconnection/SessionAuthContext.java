/*
 * Adapts a SessionConnection for an AuthenticationHandler: frames go out through sendBytes, while
 * the login record and read-only flag come from the session's package accessors. The end of the
 * run takes the session out of authenticating. The context is bound to the session id it was
 * created with, so logout closes only that connection; once a newer socket is open, the close is
 * ignored.
 */
package obtator.jconnection;

import java.io.IOException;

import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthContext;
import obtator.jauthentication.AuthSession;
import obtator.jauthentication.TokenType;
import obtator.jclient.login.LoginRecord;

/**
 * The session side of an authentication run: the AuthenticationHandler sends its frames through
 * it and reports the end of the run to it.
 */
class SessionAuthContext implements AuthContext {
    private final SessionConnection session;
    private final int sessionId;
    /**
     * Set once when the run ends and never cleared; each new run gets a new context from
     * startAuthentication, so a later run does not inherit it.
     */
    private volatile boolean completed;

    SessionAuthContext(SessionConnection session, int sessionId) {
        this.session = session;
        this.sessionId = sessionId;
    }

    @Override
    public AuthSession getConnection() {
        return session.getAuthSession();
    }

    @Override
    public boolean isReadOnly() {
        return SessionConnection.getSessionOf(session).isReadOnly();
    }

    @Override
    public LoginRecord getLoginResult() {
        return SessionConnection.getLoginRecord(session);
    }

    @Override
    public void sendMessage(byte[] bytes) throws IOException {
        session.sendBytes(bytes);
    }

    /** The run ended: a run that was not aborted (see AuthSession.complete) logs the session on. */
    @Override
    public void onAuthenticationCompleted() {
        completed = true;
        session.setAuthenticating(false);
        // A disposed AuthSession marks an aborted run: only the login timer is stopped, and no
        // success is reported.
        if (getConnection().isDisposed()) {
            session.getTimeoutMonitor().deactivate();
        } else {
            getConnection().onSuccess(sessionId);
        }
    }

    @Override
    public void clearCredentials() {
        LoginRecord record = getLoginResult();
        if (record != null) {
            record.setAuthInfo(null);
        }
    }

    @Override
    public boolean isSecondFactorRequired() {
        // A second factor counts as pending only while the run is unfinished and a visible modal
        // dialog is open over the login window.
        return !completed && SessionConnection.getAuthPrompt(session) != null;
    }

    @Override
    public AuthCompletion getTimeoutMonitor() {
        return session.getTimeoutMonitor();
    }

    @Override
    public TokenType getTokenType() {
        // The cast holds because getAuthSession returns the ProxyAuthConnection built in the
        // SessionConnection constructor.
        return ((ProxyAuthConnection) session.getAuthSession()).getTokenType();
    }

    @Override
    public boolean isRecoveryMode() {
        return SessionConnection.isReconnecting(session);
    }

    @Override
    public boolean isLoginCompleted() {
        return completed;
    }

    @Override
    public boolean isLoggedIn() {
        return completed && session.isConnected();
    }

    @Override
    public void logout() {
        session.logoutSession(sessionId);
    }
}
