package obtator.jconnection;

import java.util.Date;

import obtator.gstat.GstatMessageMgr;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthStateListener;
import obtator.jauthentication.AuthStatus;
import obtator.jclient.BeeUser;
import obtator.jclient.login.LoginEnvironment;
import obtator.jclient.login.LoginRecord;

public interface LoginListener {
	/**
	 * Thirty seconds, in milliseconds.
	 */
	int TIMEOUT_MS = 30000;

	/**
	 * MessageFlags compares these two by reference, so callers must pass these constants, not
	 * equal strings.
	 */
	String SUPPRESS_MESSAGE_BOX_FLAG = "SUPPRESS_MESSAGE_BOX";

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

	void reportError(String errorKey, Integer errorCode, AuthIconProvider errorReason, int type);

	void reportStatus(AuthStatus status, Integer code, AuthIconProvider type);

	void onLockout();

	void onPasswordExpired();

	void setBusy(boolean busy);

	ConnectionDisplay findConnection(int connectionId);

	void addHandler(DisconnectNotice notice);

	void showMessage(int code, String message);

	void setState(int state);

	void setDelegate(AuthStateListener listener);

	void startSession(int sessionId, AuthStateListener listener, String message, Date started, AuthCompletion completion, boolean protocol);

	void setConnectionOptions(int connectionId, AuthCompletion completion);

	void setConnectionOptionsWithHost(int connectionId, AuthCompletion completion, String host);

	void setHost(String host);

	void runWithOptions(Runnable command, AuthCompletion completion);

	void updateConnectionOptions(int connectionId, AuthCompletion completion);

	void setAutoLogin(boolean autoLogin);

	void runAfterLogin(Runnable authCompletionHandler);

	LoginEnvironment getConfig();

	String getUsername();

	LoginRecord getLoginRecord();

	boolean isLoggedIn();

	boolean isConnected();

	boolean isReady();

	BeeUser getServerInfo();

	boolean isSecure();

	void connect();

	void disconnect();

	int getRetryCount();

	HotBackupStrategy getBackupStrategy();

	boolean isReconnecting();

	boolean isLockedOut();

	boolean isPasswordExpired();

	boolean isTimedOut();

	AuthTimeoutStartegy getAuthTimeoutStrategy();

	boolean isOffline();

	long getElapsedMillis();

	boolean isPrimary();

	boolean isSaved();

	boolean isEnabled();

	void setRetryCount(int retryCount);

	String getHost();

	String getSessionId();

	GstatMessageMgr getGstatLog();

	/**
	 * Off unless an implementation overrides it.
	 */
	default boolean isAutoReconnectEnabled() {
		return false;
	}
}
