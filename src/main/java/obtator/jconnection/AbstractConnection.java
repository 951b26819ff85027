/*
 * Drives one login connection: it builds or reuses a SessionConnection for the login record and
 * handles the session's callbacks about competing sessions, demo and redirect disconnects and SSL
 * demands. Competition handling is a small state machine held in the int state. onCompetition, the
 * dialog handlers and the 30-second decision timer read and change it, the helpers through the
 * package-level static bridges at the end. Each prompt pauses the AuthCompletion first and is
 * shown later by a queued helper task, so the callback returns at once. Farms are paused or
 * disconnected and then dropped 500 ms later by FarmDisconnectTask.
 */
package obtator.jconnection;

import java.awt.Window;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.welcome.WelcomeContext;
import obtator.gstat.GstatMessageMgr;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthContext;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthStateListener;
import obtator.jauthentication.Authenticator;
import obtator.jclient.BeeUser;
import obtator.jclient.login.LoginMessages;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.LoginSession;
import obtator.jconnection.validate.NetworkMonitor;
import obtator.jsetting.SettingsDirs;
import obtator.jutils.AppLog;
import obtator.jutils.NamedTimer;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;

public abstract class AbstractConnection
		implements ConnectionCallback {
	private static final Logger LOG = LogManager.getLogger(AbstractConnection.class);
	/**
	 * Set once at construction; onLogin and createConnection merge later records into it, and
	 * switchToRw and onCompetitionDisconnect reconnect with it.
	 */
	private final LoginRecord loginRequest;
	private final GstatMessageMgr stats;
	/**
	 * Null until the first createConnection, and set back to null when the endpoint changes;
	 * isOpen and isConnectedState check for null, while the competition and SSL paths expect a
	 * session to exist.
	 */
	private SessionConnection session;
	/**
	 * Created lazily by getOrCreateFarmControl; createConnection, showDemoDialog and
	 * hasActiveFarms read it without creating it, so they see false while it is null.
	 */
	private FarmControl farmControl;
	// 0 idle, 1 waiting for the user's decision, 2 disconnecting the competing session,
	// 3 read-write, 4 switching to read-write
	private int state = 0;
	/**
	 * Starts at 1 through the constructor's resetConnectCount; connect may overwrite it with the
	 * attempt number.
	 */
	private int connectCount;
	/**
	 * Volatile, so a value written on one thread is seen by readers on other threads.
	 */
	private volatile boolean ready;
	private String pendingUser;
	private String paperUser;
	private volatile boolean downloadFailed;
	private final LoginSession loginSession = new LoginSession(null);
	/**
	 * Destroyed and cleared only when createConnection drops a session because its endpoint
	 * changed.
	 */
	private NetworkMonitor validator;

	protected abstract Window currentWindow();

	protected abstract Window parentWindow();

	protected abstract void setWindow(Window win);

	protected abstract boolean isAutoLogin();

	@Override
	public LoginRecord getLoginRequest() {
		return loginRequest;
	}

	public final SessionConnection getSession() {
		return session;
	}

	@Override
	public int getConnectCount() {
		return connectCount;
	}

	@Override
	public boolean isReadOnly() {
		// True only in state 1, while the user decides about the competing session;
		// DisconnectOnCompetitionTask checks it to see whether its timeout still applies.
		return state == 1;
	}

	@Override
	public boolean isReadWrite() {
		return state == 3;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public boolean canReconnect() {
		return true;
	}

	@Override
	public boolean isDemo() {
		return false;
	}

	@Override
	public AuthTimeoutStartegy getTimeoutStrategy() {
		return AuthTimeoutStartegy.AUTH_TIMEOUT;
	}

	@Override
	public GstatMessageMgr getStats() {
		return stats;
	}

	protected void setState(int aState) {
		state = aState;
	}

	protected void setSession(SessionConnection machine) {
		session = machine;
	}

	protected void setFarmControl(FarmControl control) {
		farmControl = control;
	}

	@Override
	public void resetConnectCount() {
		connectCount = 1;
	}

	@Override
	public void incrementConnectCount() {
		connectCount++;
	}

	protected void setReady(boolean aReady) {
		ready = aReady;
	}

	public void setNetworkMonitor(NetworkMonitor validator) {
		this.validator = validator;
	}

	protected AbstractConnection(LoginRecord requestedBy) {
		this(requestedBy, null);
	}

	protected AbstractConnection(LoginRecord requestedBy, GstatMessageMgr mgr) {
		loginRequest = requestedBy;
		stats = mgr;
		// Sets connectCount to 1, so the first attempt counts as one.
		resetConnectCount();
	}

	protected FarmControl getOrCreateFarmControl() {
		// Creates the control at most once; the factory result can still be null, which
		// runAfterLogon and the helper tasks check for.
		if (farmControl == null) {
			farmControl = FarmControlFactory.create();
		}
		return farmControl;
	}

	@Override
	public void logon(Authenticator authenticator, Integer connectAttempt, AuthIconProvider stateSink) {
		// Integer.MAX_VALUE as the cap lets the given attempt number through unchanged.
		connect(authenticator.getCredentials(), connectAttempt, stateSink, Integer.MAX_VALUE);
	}

	/**
	 * Connects the session for the credentials' login record, starting the count at the given
	 * attempt, capped at limit.
	 */
	protected void connect(AuthContext credentials, Integer connectAttempt, AuthIconProvider stateSink, int limit) {
		if (connectAttempt != null) {
			// A null attempt keeps the current count; otherwise attempt 5 with limit 3 gives a
			// count of 3.
			connectCount = Math.min(connectAttempt.intValue(), limit);
		}
		createConnection(credentials.getLoginResult());
	}

	@Override
	public LoginSession getLoginSession() {
		return loginSession;
	}

	@Override
	public boolean isOpen() {
		return (session != null) && !session.isClosed();
	}

	@Override
	public void setDownloadFailed(boolean failed) {
		downloadFailed = failed;
	}

	@Override
	public void showWelcome(int imageNumber) {
		WelcomeContext.show(imageNumber);
	}

	/**
	 * Reuses the current session unless its endpoint differs from the configured one. In that case
	 * the old session is disconnected and its monitor destroyed before a new one is built. The
	 * login request is updated from the given record before connect; the session connects with
	 * the given record itself.
	 */
	public SessionConnection createConnection(final LoginRecord aLoginRequest) {
		// a session bound to another endpoint is dropped and rebuilt
		if ((getSession() != null) && !getSession().getEndpoint().equals(getLoginContext().getEndpoint())) {
			// The old session is disconnected with its own attempt number and tagged as a designed
			// disconnect.
			getSession().disconnect(getSession().getConnectAttempt(), DisconnectReason.DISCONNECT_BY_DESIGN);
			setSession(null);
			// The monitor goes with the old session and is not recreated here; a later
			// setNetworkMonitor call supplies a new one.
			if (validator != null) {
				validator.destroy();
			}
			validator = null;
		}
		if (getSession() == null) {
			// The secure flag is fixed when the session is built, false while no farm control
			// exists; a control set later does not change an existing session.
			setSession(new SessionConnectionImpl(this, this, (farmControl != null) && farmControl.isSecure()));
		}
		// prepare runs on every call, for a reused session as well as for a new one.
		getSession().prepare();

		// The shared request is updated before connect, so getUserName and getAccountCode already
		// return the new record's values once the connect starts.
		getLoginRequest().update(aLoginRequest);

		getSession().connect(aLoginRequest);
		return getSession();
	}

	protected void showCompetitionDialog(String description, Date lastAccess, Window relativeTo, LoginCallback listener) {
		LoginDialog.show(relativeTo, description, lastAccess, listener);
	}

	@Override
	public void onCompetition(final int connectAttempt, final AuthStateListener stateListener,
			String description, final Date lastAccess, final AuthCompletion completion, boolean relogin) {
		// pendingUser still holds the previous event's description here, so the read-write case
		// can tell whether the same user competes again.
		String previousUser = pendingUser;
		pendingUser = description;
		boolean sameUsername = false;
		// A report while the other session is being disconnected ends that phase: the state goes
		// back to idle and the listener restarts the logon.
		if (state == 2) {
			state = 0;
			stateListener.onStart();
			return;
		}
		// Already waiting for the user: only another 30-second timer is scheduled, and no second
		// dialog is shown.
		if (state == 1) {
			waitForUserDecision(connectAttempt);
			return;
		}
		// A report during the switch that switchToRw started completes it: the state becomes 3 and
		// the listener finishes.
		if (state == 4) {
			enterReadWriteState(stateListener);
			return;
		}
		if (state == 3) {
			// From read-write, records whether the same description arrived twice in a row; the
			// result reaches the dialog task as its second flag.
			sameUsername = StringUtils.areEqual(pendingUser, previousUser);
		}
		// Idle or read-write: enter the waiting state and start the 30-second decision timer.
		state = 1;
		waitForUserDecision(connectAttempt);
		// The state was just set to 1, so the watchdog is suspended whenever a session exists, for
		// the length of the user's decision.
		if (isReadOnly()) {
			if (getSession() != null) {
				getSession().suspendWatchdog();
			}
		}
		// The logon stays paused until a handler resumes it; onCompetitionDisconnect does so when
		// the session is still connected.
		completion.pause();
		// relogin becomes the task's first flag and sameUsername its second.
		SwingUtilities.invokeLater(new ShowCompetitionTask(this, relogin, sameUsername, stateListener, completion, description, lastAccess));
	}

	protected void showDemoDialog(Window window, ReconnectListener listener) {
		// The shared-session flag is false while no farm control exists.
		ReconnectDialog.show(window, listener, (farmControl != null) && farmControl.isSharedSession());
	}

	@Override
	public void onDisconnectRequest(int connectAttempt, AuthCompletion completion) {
		completion.pause();
		// Clears the competition, disconnects the session and schedules the farm drop before the
		// demo dialog is queued.
		disconnectSession(connectAttempt);
		AppLog.runLater(new ShowDemoDialogTask(this));
	}

	@Override
	public void onRedirectRequest(int connectAttempt, AuthCompletion completion, String description) {
		completion.pause();
		disconnectSession(connectAttempt);
		// Closing waits until MiscUrls has loaded; CloseRunnable then hands off to AppLog.
		MiscUrls.runAfterLoad(new CloseRunnable(this));
	}

	private void hideWindow(Window candidate) {
		candidate.setVisible(false);
	}

	@Override
	public void onMessage(String description) {
	}

	@Override
	public void runAfterLogon(final Runnable runnable, AuthCompletion completion) {
		FarmControl control = getOrCreateFarmControl();
		// The farms are paused at once and then dropped 500 ms later by FarmDisconnectTask.
		if (control != null) {
			control.pause();
		}
		scheduleFarmDisconnect();
		// The connection panel opens through LogonCallbackTask, which hands it on to UiDispatcher.
		SwingUtilities.invokeLater(new LogonCallbackTask(this, runnable, completion));
	}

	@Override
	public void onNeedSsl(int connectAttempt, AuthCompletion completion) {
		// The session is disconnected before the completion is paused and the prompt is queued;
		// NeedSslListener then reconnects with SSL or terminates.
		session.disconnect(connectAttempt, DisconnectReason.NEED_SSL);
		completion.pause();
		// Read now on the calling thread and passed to the task, so the dialog opens over the
		// window that is the parent at this moment.
		Window parent = parentWindow();
		StringUtils.invokeLater(new NeedSslTask(this, parent));
	}

	@Override
	public boolean supportsSsl() {
		return true;
	}

	@Override
	public boolean hasReadOnlyAccess() {
		// Asks the current session's endpoint, so a session must exist.
		return session.getEndpoint().allowsReadOnly();
	}

	@Override
	public boolean isAutoReconnect() {
		return false;
	}

	@Override
	public void resetState(AuthStateListener stateListener) {
		// Back to idle, and the listener restarts the logon steps.
		state = 0;
		stateListener.onStart();
	}

	private void enterReadWriteState(AuthStateListener stateListener) {
		// Both the immediate switch and the switch after a reconnect end here.
		state = 3;
		stateListener.onFinish();
	}

	private void switchToRw(final AuthStateListener stateListener) {
		LOG.info("Competing mobile RO selection: switch to RW");
		state = 4;
		// Already connected: finish at once; otherwise reconnect with the shared request, and the
		// next onCompetition in state 4 finishes the switch.
		if (session.isConnected()) {
			LOG.info("Switching to RW");
			enterReadWriteState(stateListener);
			return;
		}
		session.connect(loginRequest);
	}

	protected void onCompetitionDisconnect(AuthStateListener stateListener, AuthCompletion completion) {
		LOG.info("Competing selection: disconnect another session");
		state = 2;
		// Still connected: clear the competition and resume at once; otherwise reconnect, and the
		// next onCompetition in state 2 returns to idle.
		if (session.isConnected()) {
			session.clearCompetition();
			LOG.info("Continue logon");
			state = 0;
			completion.resume();
			stateListener.onStart();
			return;
		}
		session.connect(loginRequest);
	}

	private void waitForUserDecision(int aConnectAttempt) {
		// After 30 s DisconnectOnCompetitionTask disconnects with this attempt number if the state
		// is still 1; each report that arrives in state 1 adds another timer.
		NamedTimer.schedule("waiting-for-user-decision", 30000L, new DisconnectOnCompetitionTask(this, aConnectAttempt));
	}

	private void disconnectSession(int aConnectAttempt) {
		// The competition is cleared before the designed disconnect, and the farms follow 500 ms
		// later.
		session.clearCompetition();
		session.disconnect(aConnectAttempt, DisconnectReason.DISCONNECT_BY_DESIGN);
		scheduleFarmDisconnect();
	}

	private void scheduleFarmDisconnect() {
		// The farms are dropped 500 ms after this call, on the timer thread, not inline.
		NamedTimer.schedule("cfd", 500L, new FarmDisconnectTask(this));
	}

	@Override
	public boolean hasActiveFarms() {
		return (farmControl != null) && farmControl.hasActiveFarms();
	}

	@Override
	public boolean isDisconnecting() {
		return false;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public BeeUser getServerInfo() {
		// The BEE user chosen in the login window goes with the connect request.
		return SettingsDirs.getBeeUser();
	}

	@Override
	public void onLogin(LoginRecord record) {
		loginRequest.update(record);
	}

	@Override
	public void setPaperUser(String paperUser) {
		this.paperUser = paperUser;
	}

	@Override
	public boolean isPaperUser() {
		return paperUser != null;
	}

	@Override
	public String getUserName() {
		return loginRequest.getUserName();
	}

	@Override
	public String getAccountCode() {
		return loginRequest.getAccountId();
	}

	@Override
	public boolean isConnectedState() {
		return (session != null) && session.isConnected();
	}

	@Override
	public String getStatusText() {
		// Formats the connected text with the host of the session's endpoint, so a session must
		// exist.
		return LoginMessages.format(ConnectionText.CONNECTED, new Object[] {getSession().getEndpoint().getHost()});
	}

	/**
	 * Package-level bridges that let the helper tasks and handlers read and change private state
	 * and call private steps.
	 */
	static int getState(AbstractConnection connection) {
		return connection.state;
	}

	static Logger getLogger() {
		return LOG;
	}

	static int setStateValue(AbstractConnection connection, int aState) {
		// Returns the value it stored.
		connection.state = aState;
		return aState;
	}

	static void invokeSwitchToRw(AbstractConnection connection, AuthStateListener stateListener) {
		connection.switchToRw(stateListener);
	}

	static void invokeHideWindow(AbstractConnection connection, Window candidate) {
		connection.hideWindow(candidate);
	}

	static SessionConnection getSessionOf(AbstractConnection connection) {
		return connection.session;
	}

	static void invokeDisconnect(AbstractConnection connection, int aConnectAttempt) {
		connection.disconnectSession(aConnectAttempt);
	}
}
