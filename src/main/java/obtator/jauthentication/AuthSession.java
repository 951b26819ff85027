/*
 * Session-level contract for a login, extending AuthClientProvider. It covers lifecycle calls
 * (startSession, reset, cancel, close, complete) and error, warning, dialog and message reporting
 * keyed by an int code. It also provides timeout control that pairs a request id with an
 * AuthCompletion tracker, and queries on account kind, connection, lock and login state.
 * isDisposed is the only method with a default body, and that default reports false.
 */
package obtator.jauthentication;

import java.util.Date;
import obtator.iserver.IsvSessionToken;
import obtator.jclient.BeeUser;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.readonly.ReadonlyController;

public interface AuthSession extends AuthClientProvider {

	public void reset();

	void onStateChanged(int status);
	void setLoginClient(LoginRecord loginClient);
	
	void reportError(int errorCode, String message);
	void showDialog(int code, AuthSubState dialog);
	void showDialogWithIcon(int code, AuthSubState dialog, AuthIconProvider iconProvider);
	void reportErrorCode(int code, String message, int arg);
	void onWarning(int code);
	void onDisconnect(int code);

	void onLoginFailed(int code);

	void close();

	void cancel();

	void onRetry(int code);

	void onSuccess(int code);

	void onProgress(int code);
	
	void onTimeoutEvent(int errorCode);

	void showMessage(int errorCode, String message);
	void setListener(AuthStateListener listener);
	
	/**
	 * Takes the listener, server name, a Date for the timeout, the tracker and a blankout flag in
	 * one call; setListener and setServer change the first two separately.
	 */
	void startSession(int requestId, AuthStateListener listener, String server, Date timeout, AuthCompletion trackerFactory, boolean blankout);
	void startTimeout(int requestId, AuthCompletion trackerFactory);
	void stopTimeout(int requestId, AuthCompletion trackerFactory);
	/**
	 * Unlike the other timeout calls, this one takes no request id, only the task and the tracker.
	 */
	void runWithTimeout(Runnable r, AuthCompletion trackerFactory);
	void resumeTimeout(int requestId, AuthCompletion trackerFactory);
	
	void setServer(String server);

	void setHostName(String host);

	BeeUser getClientConfig();

	boolean isLive();

	AuthOption getAuthOption();

	String getServerName();

	String getLoginMessage();

	IsvSessionToken getServerInfo2();

	boolean isDemo();

	boolean isPaperTrading();

	public boolean isSecure();

	String getPasswordText();

	Boolean getSavedPassword();

	boolean isRetryAllowed();

	public boolean isUsingToken();

	boolean isLoggedIn();

	void setEnabled(boolean enabled);

	String getVersion();

	void complete();

	/** Whether complete() ended the session; one that cannot be completed never is. */
	default boolean isDisposed() {
		return false;
	}

	boolean isConnected();

	boolean isLocked();

	boolean isBlocked();

	void onProgressStep(int errorCode);

	String getHostLabel();

	String getClientName();

	String getName();

	/** The password the server's auth start gave for a demo login. */
	void setPassword(String password);

	/** An authentication message went to the server. */
	void notifyAuthMessage();

	ReadonlyController getReadonlyController();

}
