/*
 * Connection used by the login window. It extends AbstractConnection with callbacks that turn
 * authentication results into changes on the login UI. Most UI work goes through getPanel, which
 * picks the read-only controller's login dialog while a read-only connection is active and the
 * owning LoginWindow otherwise, so the same callbacks drive either dialog. Refused logins,
 * lockouts and password expiry close the welcome screen, mark the connection ready and queue a
 * task on the AppLog runner; a successful logon updates the panel on the Swing thread and returns
 * the farm control.
 */
package obtator.jclient;

import java.awt.Window;

import javax.swing.Icon;

import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.WelcomeContext;
import obtator.gstat.GstatMessageMgr;
import obtator.jauthentication.AuthIconProvider;
import obtator.jauthentication.AuthSubState;
import obtator.jauthentication.AuthSession;
import obtator.jauthentication.PasswordNoticeDialog;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.readonly.ReadonlyConnectionOwner;
import obtator.jclient.readonly.ReadonlyController;
import obtator.jconnection.AbstractConnection;
import obtator.jconnection.ConnectionProxies;
import obtator.jconnection.ConnectionProxy;
import obtator.jconnection.ConnectionStatusDialog;
import obtator.jconnection.ConnectionText;
import obtator.jconnection.DisconnectNotice;
import obtator.jconnection.DisconnectReason;
import obtator.jconnection.FarmControl;
import obtator.jconnection.HotBackupStrategy;
import obtator.jconnection.SessionConnection;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.ComponentRegistry;
import obtator.jutils.AppLog;
import obtator.jutils.AppUtils;
import obtator.jutils.Dialogs;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;

public class LoginConnection extends AbstractConnection implements ReadonlyConnectionOwner {

    /**
     * Login window that created this connection; it is the fallback panel and answers the
     * paper-trading, live and login-mode queries.
     */
    private final LoginWindow owner;

    public LoginConnection(LoginWindow owner, LoginRecord login) {
        super(login, owner.getStatsReporter());
        this.owner = owner;
    }

    @Override
    public long getTimeoutMillis() {
        return Long.MAX_VALUE;
    }

    @Override
    public LoginContext getLoginContext() {
        // Comes from whichever panel is current, so it follows the read-only dialog while that
        // dialog is active.
        return getPanel().getLoginType();
    }

    @Override
    protected boolean isAutoLogin() {
        return true;
    }

    @Override
    public HotBackupStrategy getHotBackupStrategy() {
        return HotBackupStrategy.ON;
    }

    @Override
    public boolean isReadonlyConnection() {
        // Read-only access is offered on every line except private WAN ones.
        return getSession().getEndpoint() == null || hasReadOnlyAccess();
    }

    /**
     * Chooses the panel anew on every call rather than caching it, so callers move to the
     * read-only dialog as soon as it becomes active and back when it ends.
     */
    private LoginDialogAccess getPanel() {
        LoginDialogAccess panel;
        // for connect using readonly
        if (isReadonlyActive()) {
            final ReadonlyController rdr = getReadonlyController();
            panel = rdr.getLoginDialog();
        } else {
            panel = owner;
        }
        return panel;
    }

    /**
     * Returns null when there is no session or no authentication session yet, so callers must
     * check. Otherwise it returns the auth session's read-only controller and binds this
     * connection to it on first access.
     */
    private ReadonlyController getReadonlyController() {
        if (getSession() == null) {
            return null;
        }
        if (getSession().getAuthSession() == null) {
            return null;
        }
        AuthSession authSession = getSession().getAuthSession();
        ReadonlyController rdr = authSession.getReadonlyController();
        // binds this connection to the controller when none is set yet
        if (rdr.getConnection() == null) {
            rdr.setConnection(this);
        }
        return rdr;
    }

    /**
     * Calls getReadonlyController up to three times, and any of those calls can bind this
     * connection to the controller, so merely asking this question has that side effect.
     */
    private boolean isReadonlyActive() {
        return getReadonlyController() != null
                && getReadonlyController().isActive()
                && getReadonlyController().hasActiveConnection();
    }

    @Override
    public boolean isPaperTrading() {
        return owner.isPaperTrading();
    }

    @Override
    public boolean isLive() {
        return owner.isLive();
    }

    @Override
    public LoginMode getLoginMode() {
        return owner.getLoginMode();
    }

    @Override
    public String getInstallType() {
        // Gives "I" for install4j updatable installs; both remaining branches give "S", so every
        // other install reports "S".
        return InstallerType.getInstance().isInstall4jUpdatable()
                ? "I"
                : (InstallerType.getInstance().isInstall4jStandalone() ? "S" : "S");
    }

    @Override
    public void showLoginMessage(final String reason, final Integer reasonCode, final AuthIconProvider logo, final int exitCode) {
        // Only a non-empty reason resets the panel; an empty reason leaves the entered fields as
        // they are.
        if (!ConnectionText.isEmpty(reason)) {
            getPanel().reset();
        }
        final Icon icon = logo != null ? logo.getIcon() : null;
        showLoginMessage(reason, reasonCode, icon, exitCode);
    }

    @Override
    public void showLoginMessage(final AuthSubState response, final Integer reasonCode, final AuthIconProvider logo) {
        // Silent sub-states keep the panel unchanged even when they carry a reason.
        if (!ConnectionText.isEmpty(response.getReason()) && !(response.isSilent())) {
            getPanel().reset();
        }
        final Icon icon = logo != null ? logo.getIcon() : null;
        // Integer.MAX_VALUE is never 1, so messages from this path are queued at once and never
        // wait for the URL load.
        showLoginMessage(response.getReason(), reasonCode, icon, Integer.MAX_VALUE);
    }

    private void showLoginMessage(final String reason, final Integer reasonCode, final Icon icon, final int exitCode) {
        // Each refused login counts towards the back-off before the next attempt.
        owner.recordFailedLogin();
        // Statistics start only when both a stats manager and a login request exist; the peer is
        // the host of the session's server.
        final GstatMessageMgr stats = getStats();
        final LoginRecord request = getLoginRequest();

        if ((stats != null) && (request != null)) {
            stats.setPeer(getSession().getServer().getHost());
            stats.setUser(request.getUserName(), isPaperTrading());
            stats.start();
        }
        // The welcome screen is closed, the login window it hid shown again and the connection
        // marked ready before the message is queued.
        closeWelcome();
        setReady(true);

        final LoginErrorDisplay message = new LoginErrorDisplay(this, reason, reasonCode, icon);

        // An exit code of 1 defers the message through DeferredRunner until MiscUrls has loaded;
        // any other code queues it on the AppLog runner straight away.
        if (exitCode == 1) {
            MiscUrls.runAfterLoad(new DeferredRunner(this, message));
            return;
        }
        AppLog.runLater(message);
    }

    /**
     * Returns the panel to an editable idle state: it hides the status dialog, clears ready,
     * re-enables input and puts focus in the password field. Task classes reach it through
     * resetLoginPanelFor.
     */
    private void resetLoginPanel() {
        ConnectionStatusDialog.hide(getPanel().getWindow());
        setReady(false);
        getPanel().setIdle(true);
        getPanel().setEnabled(true);
        getPanel().getPasswordField().requestFocus();
    }

    /**
     * Takes title before reason, while showAlertDialogFor takes reason first and swaps them back
     * when it forwards. A null image gives a plain warning dialog, and any image gives a
     * MessageDialog that shows it.
     */
    private void showAlertDialog(final Window parent, final String title, final String reason, final int exitcode, final Icon image) {
        if (image == null) {
            Dialogs.showWarning(parent, title, reason, Integer.valueOf(exitcode));
            return;
        }
        new MessageDialog(parent, reason, title, image).setVisible(true);
    }

    /** Closes the welcome screen and shows the login window it hid again. */
    private void closeWelcome() {
        WelcomeContext.close();
        // Showing the window is queued on the AppLog runner rather than done on the calling
        // thread.
        AppLog.runLater(() -> getPanel().getWindow().setVisible(true));
    }

    /**
     * Reports an account lockout.
     */
    @Override
    public void onLockout() {
        // Same steps as a refused login, except that it records no failed login and starts no
        // statistics: reset, close the welcome screen, mark ready, then queue AuthenticationTask.
        getPanel().reset();
        closeWelcome();
        setReady(true);
        AppLog.runLater(new AuthenticationTask(this));
    }

    private void promptPasswordChange() {
        // onPasswordChanged is passed as the dialog's callback.
        PasswordNoticeDialog.show(getPanel().getWindow(), this::onPasswordChanged);
    }

    private void onPasswordChanged() {
        // Clears the ready state that onPasswordExpired set before opening the dialog.
        setReady(false);
        // If the farm control is showing it is hidden; only otherwise is the login panel made idle.
        if (getOrCreateFarmControl() != null && getOrCreateFarmControl().isShown()) {
            getOrCreateFarmControl().setShown(false);
        } else {
            getPanel().setIdle(true);
        }
    }

    @Override
    public void onPasswordExpired() {
        closeWelcome();
        setReady(true);
        // The dialog opens from the queued task, after the welcome screen has been closed and the
        // window shown again.
        AppLog.runLater(this::promptPasswordChange);
    }

    @Override
    public void onDisconnect(final int port) {
        // The session is closed with NEED_SSL before the deferred dialog is given that session and
        // the farm control.
        final SessionConnection conn = getSession();
        conn.close(port, DisconnectReason.NEED_SSL);
        jclient.NeedSslDialog.showDialogDeferred(getPanel().getWindow(), conn, getOrCreateFarmControl());
    }

    @Override
    public FarmControl onStateChanged(final int port) {
        // The login window's fields change on the Swing thread that paints them: the logon is
        // reported from the post-authentication and reader threads.
        StringUtils.executeAndWait(this::showLoggedOn);
        return getOrCreateFarmControl();
    }

    /**
     * Locks the panel after a logon: resets the connect count, makes the user field read-only,
     * disables the panel and takes it out of idle.
     */
    private void showLoggedOn() {
        resetConnectCount();
        getPanel().getUserField().setEditable(false);
        getPanel().setEnabled(false);
        getPanel().setIdle(false);

        // The password is cleared only when the login request does not keep it and save is not
        // selected; the caret goes back to 0 in the emptied field.
        if (!getLoginRequest().keepsPassword()
                && !getPanel().isSaveSelected()) {
            getPanel().getPasswordField().setText("");
            getPanel().getPasswordField().setCaretPosition(0);
        }
        getPanel().clearFields();

        // Only when no settings directory is set is the current one compared with the ini value
        // and saved if it differs; both branches then call onLoginSuccess.
        if (!LoginWindow.hasSettingsDir()) {
            final String currDir = JtsSettings.getCurrentDir();
            // Check if the current setting directory is the same as the setting directory saved in ini file. If not, save the
            // current one to ini
            final String settingsDirFromIni = JtsSettings.getInstance().getIniSettingsDir();
            if (!AppUtils.isSame(currDir, settingsDirFromIni)) {
                AppLog.logInfo("Save setting dir to ini file: " + currDir);
                SettingsStore.saveSettingsDir(currDir);
            }
            getPanel().onLoginSuccess();
        }
        else {
            getPanel().onLoginSuccess();
        }
        WelcomeContext.onLoginSuccess();
        // The login delay is checked before the reporter is turned off.
        DelayReporter.INSTANCE.checkDelay("Login", "LoginConnection", "onStateChanged");
        DelayReporter.INSTANCE.turnOff();
    }

    @Override
    public void onDisconnectNotice(final DisconnectNotice notice) {
        // A disconnect by design ends the session through handleFinalDisconnect unless the
        // connection is read-only; every notice is still passed to the farm control below.
        if ((notice.getReason() == DisconnectReason.DISCONNECT_BY_DESIGN) && !isReadOnly()) {
            handleFinalDisconnect(false);
        }
        final FarmControl controller = getOrCreateFarmControl();
        if (controller != null) {
            // Waits up to 60000 ms (60 s) for the farm control to finish initialising; a timeout
            // is only logged, and the notice is forwarded anyway.
            if (!controller.waitForInit(60000)) {
                AppLog.logWarning("Timeout while waiting for control initialization");
            }
            controller.onDisconnectNotice(notice);
        }
    }

    @Override
    public void handleFinalDisconnect(final boolean errors) {
        // The connect count is reset and the state listener told of the final disconnect before
        // LoginSuccessTask is queued with the errors flag.
        resetConnectCount();

        getLoginContext().getStateListener().onFinalDisconnect();

        AppLog.runLater(new LoginSuccessTask(this, errors));
    }

    @Override
    public void reportError(final int code, final String desc) {
        // The error task is queued before the session check, so it is shown even when there is no
        // session to close; an existing session is closed as a disconnect by design.
        AppLog.runLater(new ErrorReportTask(this, desc));
        final SessionConnection conn = getSession();
        if (conn == null) {
            return;
        }
        conn.close(code, DisconnectReason.DISCONNECT_BY_DESIGN);
    }

    @Override
    public void onMessage(final String msg) {
        // The message text is not shown here: a registered LoginFrame is only refreshed, and
        // without one nothing happens.
        final LoginFrame frame = ComponentRegistry.find(LoginFrame.class);
        if (frame == null) {
            return;
        }
        frame.refresh();
    }

    @Override
    public void onSettingsChanged(final boolean retry) {
        if (!retry) {
            AppUtils.invokeLater(new ExitAfterDownloadTask(this));
            return;
        }
        AppUtils.invokeLater(new UpdateFailureNotifier(this));
    }

    @Override
    public void runWhenReady(final Runnable onSuccess) {
        // The owner always gets the callback; the current panel also gets it when it differs, and
        // the identity check keeps the owner from being registered twice.
        owner.runWhenReady(onSuccess);
        if (getPanel() == owner) {
            return;
        }
        getPanel().runWhenReady(onSuccess);
    }

    @Override
    protected Window parentWindow() {
        return getPanel().getWindow();
    }

    @Override
    protected void setWindow(final Window owner) {
        // A window that accepts connection state is marked connected and the panel stays open; for
        // any other window the current panel is closed.
        if (owner instanceof ConnectionStateSink) {
            ((ConnectionStateSink) owner).setConnected(true);
            return;
        }
        getPanel().close();
    }

    @Override
    protected Window currentWindow() {
        // Picks an open welcome window first, then the farm control's window when that control is
        // shown, and otherwise the current panel's window.
        Window res = WelcomeContext.getWindow();
        if (res != null) {
            return WelcomeContext.getWindow();
        }
        if (getOrCreateFarmControl() == null) {
            return getPanel().getWindow();
        }
        return getOrCreateFarmControl().isShown()
                ? getOrCreateFarmControl().getWindow()
                : getPanel().getWindow();
    }

    /**
     * Static package-level entry points that let the task classes in this package reach private
     * members of a given connection.
     */
    static LoginDialogAccess panelOf(LoginConnection connection) {
        return connection.getPanel();
    }

    static void setConnectedFor(LoginConnection connection, boolean ready) {
        connection.setReady(ready);
    }

    static ConnectionProxy getConnectionFor(LoginConnection connection) {
        return ConnectionProxies.get();
    }

    static void resetLoginPanelFor(LoginConnection connection) {
        connection.resetLoginPanel();
    }

    static void showAlertDialogFor(LoginConnection connection, Window parent, String reason, String title, int exitCode, Icon image) {
        connection.showAlertDialog(parent, title, reason, exitCode, image);
    }

    static boolean isReadonlyActiveFor(LoginConnection connection) {
        return connection.isReadonlyActive();
    }
}
