package obtator.jconnection;

import java.util.Date;

import obtator.gstat.GstatMessageMgr;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthSubState;
import obtator.jauthentication.AuthStateListener;
import obtator.jauthentication.Authenticator;
import obtator.jclient.BeeUser;
import obtator.jclient.LoginMode;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.LoginSession;

/**
 * What a SessionConnection reports to, and asks of, the login side that owns it.
 */
public interface ConnectionCallback {
	/**
	 * Thirty seconds, in milliseconds.
	 */
	int TIMEOUT_MS = 30000;

	/**
	 * MessageFlags compares these two by reference, so callers must pass these constants, not
	 * equal strings.
	 */
	String SUPPRESS_MESSAGE_BOX_FLAG = "SUPPRESS_MESSAGE_BOX";

	/**
	 * handleCancel passes this as the failure text when the user cancels.
	 */
	String LOGIN_CANCELLED_MESSAGE = "Login cancelled";

	int STATUS_OK = 0;

	int STATUS_WARNING = 1;

	int STATUS_ERROR = 2;

	int STATUS_RETRY = 3;

	int STATUS_ABORT = 4;

	/**
	 * 24-hour time with seconds, then month/day/year and the time-zone name.
	 */
	String DATE_FORMAT = "HH:mm:ss MM/dd/yyyy z";

	// Messages and account states shown to the user

	void showLoginMessage(String reason, Integer reasonCode, AuthIconProvider logo, int exitCode);

	/**
	 * Same as the other overload, but the text comes from the auth sub-state and there is no exit
	 * code.
	 */
	void showLoginMessage(AuthSubState response, Integer reasonCode, AuthIconProvider logo);

	void onLockout();

	void onPasswordExpired();

	/** The session ended for good; errors tells whether it ended on a failure. */
	void handleFinalDisconnect(boolean errors);

	/** Logged on: the login window hands over to the control it returns. */
	FarmControl onStateChanged(int sessionId);

	void onDisconnectNotice(DisconnectNotice notice);

	void reportError(int sessionId, String description);

	/** The server asks for SSL: the session is closed and the user asked to reconnect with it. */
	void onDisconnect(int sessionId);

	void resetState(AuthStateListener stateListener);

	// Server events during the logon

	void onCompetition(int connectAttempt, AuthStateListener stateListener, String description, Date lastAccess, AuthCompletion completion, boolean relogin);

	void onDisconnectRequest(int connectAttempt, AuthCompletion completion);

	/**
	 * description is the text of the server's redirect message.
	 */
	void onRedirectRequest(int connectAttempt, AuthCompletion completion, String description);

	void onMessage(String description);

	void runAfterLogon(Runnable runnable, AuthCompletion completion);

	void onNeedSsl(int connectAttempt, AuthCompletion completion);

	void onSettingsChanged(boolean retry);

	void runWhenReady(Runnable onSuccess);

	void logon(Authenticator authenticator, Integer connectAttempt, AuthIconProvider stateSink);

	/**
	 * imageNumber is the logon's progress step, as LogonStateListener.onStep passes it.
	 */
	void showWelcome(int imageNumber);

	// The login and its state

	LoginContext getLoginContext();

	LoginRecord getLoginRequest();

	LoginMode getLoginMode();

	String getInstallType();

	String getDisplayName();

	String getStatusText();

	GstatMessageMgr getStats();

	HotBackupStrategy getHotBackupStrategy();

	/**
	 * SessionConnection takes its login timeout from this strategy's millis, and also the socket
	 * open timeout.
	 */
	AuthTimeoutStartegy getTimeoutStrategy();

	long getTimeoutMillis();

	/**
	 * Each SessionConnection.reconnect raises this count by one.
	 */
	int getConnectCount();

	void resetConnectCount();

	void incrementConnectCount();

	/**
	 * SessionAuthContext hands this to the authentication as its read-only state.
	 */
	boolean isReadOnly();

	boolean isReadWrite();

	boolean isReady();

	/**
	 * This is checked before any automatic reconnect after a broken socket or a missing auth
	 * response.
	 */
	boolean canReconnect();

	boolean isDemo();

	boolean isLive();

	boolean isPaperTrading();

	boolean supportsSsl();

	boolean hasReadOnlyAccess();

	boolean hasActiveFarms();

	boolean isDisconnecting();

	// What the authentication asks of the login

	/** The BEE user the connect request carries, or null. */
	BeeUser getServerInfo();

	/** The server confirmed the login record (paper or alias user included). */
	void onLogin(LoginRecord record);

	void setPaperUser(String paperUser);

	boolean isPaperUser();

	String getUserName();

	String getAccountCode();

	boolean isConnectedState();

	/** The ISV login session, whose policy is null for a standalone login. */
	LoginSession getLoginSession();

	/** The session exists and was not closed for good. */
	boolean isOpen();

	void setDownloadFailed(boolean failed);

	/**
	 * Off unless an implementation overrides it.
	 */
	default boolean isAutoReconnect() {
		return false;
	}
}
