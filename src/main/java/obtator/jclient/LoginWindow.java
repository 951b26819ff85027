/*
 * Builds and runs the Swing login window: it lays out the credential, region, host, SSL, GDPR and
 * settings-storage controls, keeps them in step with the shared LoginContext, and turns a login
 * click into a LoginRecord. The constructor creates the GDPR switch panel and the credentials
 * panel, and buildContent later picks a split or stacked view, so code that touches loginView
 * depends on buildContent having run. onLogin checks the input and passes the record to
 * LoginManager.requestMiscUrls with a ConnectRunnable; package helper classes call back through
 * the static accessors at the end, and finishLoginOf saves settings and opens the session
 * connection with an optional NetworkMonitor. Closing the window runs any action given to
 * runWhenReady and then ends the process with System.exit.
 */
package obtator.jclient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import feature.search.recorder.RecorderListener;
import jclient.LauncherProperties;
import trader.common.SessionCloser;
import obtator.AppInfo;
import obtator.autoupdate.AutoUpdateRunner;
import obtator.autoupdate.InstallerType;
import obtator.autorestart.AutoRestartStore;
import obtator.feature.telemetry.LoginTelemetryManager;
import obtator.feature.welcome.WelcomeContext;
import obtator.ji18n.Messages;
import obtator.jclient.login.LoginContext;
import obtator.jclient.login.LoginManager;
import obtator.jclient.login.LoginRecord;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jconnection.ConnectionProxies;
import obtator.jconnection.ConnectionProxy;
import obtator.jconnection.SessionConnection;
import obtator.jconnection.validate.NetworkMonitor;
import obtator.jsetting.Settings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.BaseFrame;
import obtator.jtscomponents.FormBuilder;
import obtator.jtscomponents.InsetsSpec;
import obtator.jtscomponents.HelpIconLabel;
import obtator.jtscomponents.WindowProvider;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jutils.AppLog;
import obtator.jutils.DialogUtils;
import obtator.jutils.FileUtils;
import obtator.jutils.LoginTask;
import obtator.jutils.StringUtils;
import obtator.jutils.inputmethod.IndicatorStyler;
import obtator.jutils.inputmethod.InputMethodButton;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.BeeDemoType;
import obtator.trader.common.url.MiscUrls;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionUrlResolver;

public class LoginWindow extends LoginFrame implements RecorderListener, WindowProvider, LoginDialogAccess, SessionCloser {
    private static final Logger logger = LogManager.getLogger(LoginWindow.class);
    /**
     * Base point size of the demo caption before font scaling; updateDemoCaption multiplies it by
     * the current font scale and puts the result into the caption text.
     */
    private static final int captionScaleBase = 11;
    private static final int defaultGap = 10;
    /**
     * Warning colour for an unanswered GDPR question on the palette named dark; lightThemeColor is
     * used for every other palette name.
     */
    private static final Color darkThemeColor = new Color(255, 50, 50);
    private static final Color lightThemeColor = new Color(160, 0, 0);
    private final JCheckBox storeSettingsCheckBox = new JCheckBox();
    private final JCheckBox migrateSettingsCheckBox = new JCheckBox();
    private final JLabel storeSettingsLabel;
    private final JLabel migrateSettingsLabel;
    private final JLabel capsLockWarningLabel;
    private final JLabel demoCaptionLabel;
    private final JPanel loginSwitchPanel;
    /**
     * Groups the GDPR yes and no radios so at most one is selected; clearSelection on this group
     * returns the question to unanswered.
     */
    private final ButtonGroup buttonGroup2;
    private final JPanel credentialsPanel;
   /**
    * Owns the user name, password and demo-type widgets; it is assigned before the switch and
    * credentials panels are built, because both reach it through getLoginPanel.
    */
   private final LoginPanel loginFields;

   /**
    * Builds the SessionConnection in connect and is handed the NetworkMonitor for each connection,
    * including null when there is none.
    */
   private final LoginConnection connectionHelper;

    final LoginContext loginParams;

    private final WindowAdapter windowFocusListener;
    private final KeyEventDispatcher keyEventDispatcher;

    /**
     * While true, setStoreSettingsSelected does nothing, so no automatic update can change the
     * box; helpers set it through setSuppressStoreSettingsOf.
     */
    private boolean suppressStoreSettings;
    /**
     * True only during the setSelected call inside setStoreSettingsSelected, and false again as
     * soon as it returns.
     */
    private boolean storeSettingsUpdating;
    /**
     * Monitor for the current connection; connect destroys the previous one before making a new
     * one, and leaves it null when the context does not support monitoring.
     */
    private NetworkMonitor connectionValidator;

    /**
     * Name of a system property; when Boolean.getBoolean finds it set to true,
     * setStoreSettingsSelected always leaves the store box cleared.
     */
    public static final String STORE_SETTINGS_UNSELECT_PROPERTY = "storeSettingsUnselect";

    /**
     * Assigned in buildContent and null until then; onTradingModeChanged and updateTexts check for
     * null, while setBusyIndicator and setContentVisible expect it to be set.
     */
    private LoginTabPanel loginView;

    /** Receives windows for the search recorder; the launcher installs none. */
    interface SearchRecorder {
        void register(RecorderListener listener);
    }

    private static final SearchRecorder searchRecorder = null;

    @Override
    public LoginContext getLoginType() {
        return loginParams;
    }

    @Override
    public LoginPanel getLoginPanel() {
        return loginFields;
    }

    @Override
    public boolean isStoreSettingsOnServer() {
        return storeSettingsCheckBox.isSelected();
    }

    @Override
    public boolean isMigrateSettings() {
        return migrateSettingsCheckBox.isSelected();
    }

    @Override
    public Window getOwnerWindow() {
        // While the login dialog is visible, owned windows are parented to that dialog instead of
        // this frame.
        return LoginDialogManager.isDialogVisible() ? LoginDialogManager.getDialog() : this;
    }

    @Override
    public boolean isLoginWindow() {
        return true;
    }

    protected JCheckBox getStoreSettingsCheckBox() {
        return storeSettingsCheckBox;
    }

    protected JLabel getStoreSettingsLabel() {
        return storeSettingsLabel;
    }

    protected JCheckBox getMigrateSettingsCheckBox() {
        return migrateSettingsCheckBox;
    }

    protected JLabel getMigrateSettingsLabel() {
        return migrateSettingsLabel;
    }

    protected JPanel getLoginSwitchPanel() {
        return loginSwitchPanel;
    }

    protected JPanel getCredentialsPanel() {
        return credentialsPanel;
    }

    /**
     * Order matters here: loginFields must exist before createLoginSwitchPanel and
     * createCredentialsPanel, which reach it through getLoginPanel. The caps-lock dispatcher is
     * registered with the global KeyboardFocusManager, so it receives key events from any focused
     * component, not only from this window.
     */
    public LoginWindow(LoginContext loginParams, LoginRecord loginRecord) {
        super("", loginRecord);

        storeSettingsLabel = new HelpIconLabel();
        migrateSettingsLabel = new HelpIconLabel();
        capsLockWarningLabel = new JLabel(Messages.get("Cap_Lock_Warning"));
        demoCaptionLabel = new JLabel();

        buttonGroup2 = new ButtonGroup();
        // Kept in a field so that onLoginSuccess can remove this same listener instance.
        windowFocusListener = new FocusRobotListener(this);
        keyEventDispatcher = new CapsLockDispatcher(this);

        this.loginParams = loginParams;
        this.loginFields = new LoginPanel(this, loginParams.getUserHistory(), new LoginTextListener(this), new GdprListener(this));
        this.loginSwitchPanel = createLoginSwitchPanel();
        this.credentialsPanel = createCredentialsPanel();
        this.connectionHelper = new LoginConnection(this, loginRecord);

        // The caps-lock warning starts hidden; the package helpers reach the label through
        // getCapsLockLabelOf.
        capsLockWarningLabel.setVisible(false);
        capsLockWarningLabel.setIcon(IconResources.WARNING.getIcon());

        setIconImage(IconResources.APP.getImage());

        addWindowFocusListener(windowFocusListener);
        if (searchRecorder != null) searchRecorder.register(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
    }

    @Override
    public boolean isSaveSelected() {
        // A password handed over in the arguments is kept after the login.
        return isPasswordPrefilled();
    }

    /**
     * Hides any earlier error and lets the login panel recompute its state; clearFields differs in
     * that it also empties the password.
     */
    @Override
    public void reset() {
        getErrorPanel().setVisible(false);
        getLoginPanel().refreshState();
    }

    @Override
    public Window getWindow() {
        return getDialogWindow();
    }

    @Override
    public void clearFields() {
        getErrorPanel().setVisible(false);
        getPasswordField().setText("");
    }

    @Override
    protected void afterInit() {
        // A host given in the arguments (host/rmtport, param2) is kept like a saved endpoint.
        if (StringUtils.isEmpty(getLoginType().getEndpoint().getHost()) || getLoginType().hasSavedEndpoint()) applyHostSettings(false, null);
        // The store box is evaluated only after the endpoint has been settled above.
        updateStoreSettingsCheckBox();
    }

    @Override
    protected void onPrivateWanChanged(boolean usePrivateWan, ConnectionEndpoint server) {
        // A private WAN server replaces the endpoint; turning it off goes back to the region's.
        if (usePrivateWan && server != null) getLoginType().setEndpoint(server);
        else applyHostSettings(false, null);
    }

    @Override
    protected void handleConnectionChange(boolean noInternet) {
        // Records the flag in the context; the store box is then recomputed, because
        // updateStoreSettingsCheckBox disables it whenever the no-internet check box is selected.
        getLoginType().setNoInternet(noInternet);
        updateStoreSettingsCheckBox();
    }

    @Override
    protected void handleSettingsChange(boolean reload) {
        // A reload re-reads the settings directory selection first; in either case the store box
        // is evaluated again.
        if (reload) applySettingsDirSelection();
        updateStoreSettingsCheckBox();
    }

    /** Shows or hides the GDPR question with the demo switch. */
    void showGdprQuestion(boolean show) {
        // Hiding the question also clears the yes and no radios, so onLogin's isGdprAnswered sees
        // no answer; pack then resizes the window to the changed content.
        loginSwitchPanel.setVisible(show);
        if (!show) buttonGroup2.clearSelection();
        pack();
    }

    boolean isLive() {
        return isLiveTrading();
    }

    @Override
    protected void setBusyIndicator(boolean busy) {
        // Relies on loginView being built; calling this before buildContent would fail on the null
        // view.
        loginView.getFooter().setBusy(busy);
    }

    private Color getTextColor() {
        return UIManager.getColor("ModernLaucherText.foreground");
    }

    private Color getWarningColor() {
        // The brighter red (255,50,50) is used on the dark palette and the deeper red (160,0,0) on
        // all others.
        return "dark".equals(getPaletteName()) ? darkThemeColor : lightThemeColor;
    }

    @Override
    protected void positionWindow() {
        StringUtils.centerOnScreen(getDialogWindow());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        initStoreSettingsCheckBox();
        // The shared login listener is attached to the login panel's fields after the base
        // listeners and the store box listeners are in place.
        getLoginPanel().addActionListeners(getLoginListener());
    }

    @Override
    protected void initButtons() {
        super.initButtons();
        // The cancel button is handed to the login panel once the base class has created it.
        loginFields.handleComponent(getCancelButton());
    }

    @Override
    public void onShown(boolean b) {
        super.onShown(b);
        // With a font scale other than 1 the content is scaled; when the login dialog is not used,
        // the frame is hidden, its content rebuilt, packed and recentred, and shown again so its
        // size matches the scaled fonts.
        if (AppInfo.getFontScale() != 1.0f) {
            AppInfo.applyFontScale(getContentPane());
            if (!LoginDialogManager.isEnabled()) {
                setVisible(false);
                getContentPane().removeAll();
                buildContent();
                pack();
                positionWindow();
                setVisible(true);
            }
        }
        logger.info("Basic init done. Login window shown");

        //do it after components are visible
        StringUtils.runAfterShown(new DeferredRunnable(this));

        // The architecture check runs last, and its message is queued with invokeLater, so it
        // appears after the window itself.
        checkArchitecture(getDialogWindow());
    }

    /**
     * Warns only when every condition holds: macOS, not a white-labeled install4j build, a
     * non-empty URL from MiscUrls, an os.arch without "aarch", and Apple Silicon hardware.
     * Example: os.arch "x86_64" on an Apple Silicon Mac shows the message, while "aarch64" never
     * does; nullToEmpty turns a missing property into an empty string so the check cannot fail on
     * null.
     */
    private void checkArchitecture(Window parent) {
        if (StringUtils.isMac() && !InstallerType.getInstance().isInstall4jWhiteLabeled()) {
            final String cpuType = StringUtils.nullToEmpty(System.getProperty("os.arch"));
            final String version = MiscUrls.APPLE_SILICON_JDK.getUrl();
            if (StringUtils.isNotEmpty(version) && !cpuType.toLowerCase().contains("aarch") && StringUtils.isAppleSilicon()) {
                SwingUtilities.invokeLater(() -> showMessage(parent, version));
            }
        }
    }

    @Override
    protected void applyLoginRecord(LoginRecord loginRecord) {
        // After the base class applies the record, the store box is recomputed for the restored
        // user name and a StoreSettingsDocumentListener is attached to the user field's document.
        super.applyLoginRecord(loginRecord);
        updateStoreSettingsCheckBox();
        StoreSettingsDocumentListener fieldChangeListener = new StoreSettingsDocumentListener(this);
        getUserField().getDocument().addDocumentListener(fieldChangeListener);
    }

    static boolean hasSettingsDir() {
        // True when a SettingsDir entry exists under Communication, whatever value it holds.
        return SettingsStore.getValue("Communication", "SettingsDir", null) != null;
    }

    @Override
    protected String getDemoTextKey() {
        // In demo-caption mode this also relabels the no-user-name label and returns Login_here;
        // otherwise a saved demo login picks Return_To_Demo, and the base key is used when there
        // is none.
        if (isDemoCaptionMode()) {
            getNoUserNameLabel().setText(Messages.get("Already_a_customer"));
            return "Login_here";
        }
        return SettingsStore.hasDemoLogin() ? "Return_To_Demo" : super.getDemoTextKey();
    }

    protected boolean isDemoCaptionMode() {
        // True only when MiscUrls.isDemo() holds and the login panel is in e-mail mode.
        return MiscUrls.isDemo() && getLoginPanel().isEmailMode();
    }

    /**
     * The box is disabled and cleared for a demo user name, a read-only log or a checked
     * no-internet box. Otherwise, with no user name or no local settings directory for the
     * normalised name, the server value cached in the shared LoginContext decides, and if it is
     * still null a BooleanResultRunnable is scheduled once with 500 to try again. A user with a
     * local settings directory follows the context's local value instead, and a null local value
     * clears the box.
     */
    private void updateStoreSettingsCheckBox() {
        boolean enabled = !LoginRecord.isDemoUserName(getLoginPanel().getUserNameText()) && !AppLog.isReadOnly() && !getNoInternetCheck().isSelected();
        storeSettingsCheckBox.setEnabled(enabled);
        if (!enabled) {
            setStoreSettingsSelected(false);
            return;
        }
        String user = getLoginPanel().getUserNameText();
        LoginContext lc = LoginManager.getInstance().getContext();
        String userKey = StringUtils.isNotEmpty(user) ? LoginManager.getUserSettingsDir(LoginRecord.normalizeUsername(user)) : null;
        if (StringUtils.isEmpty(user) || !FileUtils.exists(userKey)) {
            Boolean mStoreSettings;
            // The server value is read while holding the context's lock; the same context object
            // is passed to BooleanResultRunnable.
            synchronized (lc) {
                mStoreSettings = lc.getStoreSettingsOnServer();
            }
            if (mStoreSettings != null) {
                setStoreSettingsSelected(mStoreSettings.booleanValue());
            } else {
                // value not known yet
                ThreadTask.scheduleOnce(500, new BooleanResultRunnable(this, lc));
            }
        } else {
            // the user already has local settings
            Boolean localStoreSettings = lc.getLocalStoreSettings();
            if (localStoreSettings == null) {
                setStoreSettingsSelected(false);
                return;
            }
            setStoreSettingsSelected(localStoreSettings.booleanValue());
        }
    }

    private void setStoreSettingsSelected(boolean selected) {
        // Every programmatic change to the box passes through here, so a true
        // suppressStoreSettings keeps the box in its current state. Example: selected=true with
        // the storeSettingsUnselect property set to true still clears the box.
        if (suppressStoreSettings) return;
        storeSettingsUpdating = true;
        storeSettingsCheckBox.setSelected(selected && !Boolean.getBoolean(STORE_SETTINGS_UNSELECT_PROPERTY));
        storeSettingsUpdating = false;
    }

    private void initStoreSettingsCheckBox() {
        // When settings are locked or storage is disabled by the launch arguments, no listeners
        // are added and the box stays disabled and cleared.
        if (canStoreSettings(getLoginType())) {
            storeSettingsCheckBox.addActionListener(new AutoLoginActionListener(this));
            storeSettingsCheckBox.addItemListener(this::onStoreSettingsToggled);
        } else {
            storeSettingsCheckBox.setEnabled(false);
            setStoreSettingsSelected(false);
        }
        storeSettingsCheckBox.setBorder(null);
    }

    private final boolean isDemoUsernameEntered() {
        return LoginRecord.isDemoUserName(getUserField().getText());
    }

    @Override
    final boolean isDemoCredentialsLogin() {
        // Demo credentials mean a demo user name with the password field disabled; onLogin then
        // sends the demo record's password instead of the field's text.
        return isDemoUsernameEntered() && !getPasswordField().isEnabled();
    }

    @Override
    protected void onNoUsernameLoginToDemo() {
        // Three outcomes: without direct demo login but in a demo build, the panel switches
        // between e-mail and demo modes and the form is rebuilt; with direct demo login and live
        // login forced, or without direct demo login outside a demo build, the demo credentials
        // are filled in and login is clicked; with direct demo login and live login not forced,
        // nothing happens.
        boolean loginToDemoEnabled = MiscUrls.isDirectWbDemo();

        boolean needSwitchToLive = loginToDemoEnabled && MiscUrls.isLiveLoginForced();
        boolean needSwitchToDemo = !loginToDemoEnabled && MiscUrls.isDemo();
        if (needSwitchToDemo) {
            boolean demoRequested = !getLoginPanel().isEmailMode();
            getLoginPanel().setEmailMode(demoRequested);
            if ((demoRequested || isDemoSwitchShown()) && !loginSwitchPanel.isVisible()) {
                getDemoPane().setText(HtmlLinkPanes.link(Messages.get("Try_demo")));
            } else {
                updateDemoButtonText();
            }
            // getDemoTextKey runs after setEmailMode, so the key it returns reflects the new mode.
            String captionKey = getDemoTextKey();
            getDemoPane().setText(HtmlLinkPanes.toHtml(Messages.get(captionKey)));
            BaseTheme.applyStyle(getDemoPane(), false);
            refreshState();
            updateDemoCaption();
            rebuild();
            getLoginPanel().onModeSwitch();
            // With the login dialog in use, the window is made visible again after the rebuild.
            if (LoginDialogManager.isEnabled()) {
                setVisible(true);
            }
            return;
        }
        if (!loginToDemoEnabled || needSwitchToLive) {
            getUserField().setText(LoginRecord.DEMO.getUsername());
            getPasswordField().setText(LoginRecord.DEMO.getPassword());
            getDemoPane().setEnabled(true);
            clickLogin();
        }
    }

    @Override
    protected void onNoInternet() {
        super.onNoInternet();
        updateStoreSettingsCheckBox();
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        // An enabled dialog manager selects the split view, otherwise the stacked view is used;
        // afterwards the GDPR radios are synced to the stored answer for the typed user name.
        loginView = LoginDialogManager.isEnabled() ? new SplitViewPanel(this) : new StackedViewPanel(this);
        setLoginView(loginView);
        setContentPane(loginView.asPanel());
        updateGdprSelection();
    }

    JPanel createContinuePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        panel.add(IndicatorStyler.createIndicatorLabel(true));
        // When demo login is direct and live login is not forced, the row holds only the indicator
        // and no try-demo link; the launcher property can also hide the link.
        if (MiscUrls.isDirectWbDemo() && !MiscUrls.isLiveLoginForced()) return panel;
        if (!LauncherProperties.isHideTryDemo()) {
            panel.add(new JLabel(IconResources.INFO.getIcon()));
            panel.add(getDemoPane());
        }
        return panel;
    }

    /**
     * Adds one grid-bag row of three cells: the caption, a text field that takes all spare width
     * through weightx, and a trailing panel that ends the row through REMAINDER. The outer gap
     * pads the row's left and right edges, the inner gap separates the cells, and every cell gets
     * the bottom gap.
     */
    private void addFormRow(JPanel parent, FormBuilder formatter, JLabel captionLabel, JTextField textField, JPanel continueLoginPanel) {
        // 1. Add the caption label (left side)
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        InsetsSpec formPadding = formatter.getGaps();
        gbc.insets = new Insets(0, formPadding.getOuterGap(), formPadding.getBottomGap(), formPadding.getInnerGap());
        parent.add(captionLabel, gbc);

        // 2. Add the text field (stretchable)
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.insets = new Insets(0, formPadding.getInnerGap(), formPadding.getBottomGap(), formPadding.getInnerGap());
        parent.add(textField, gbc);

        // 3. Add the trailing panel (end of row)
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.insets = new Insets(0, formPadding.getInnerGap(), formPadding.getBottomGap(), formPadding.getOuterGap());
        parent.add(continueLoginPanel, gbc);
    }

    /**
     * Stacks the user name row, the region row and, when SSL is optional, an SSL row, followed by
     * the GDPR switch panel, with rigid struts between rows and the caption widths aligned.
     */
    private JPanel createStretchedLoginPanel() {

        final JPanel panel = new JPanel();
        panel.setBorder(FontSizer.createBorder(0, 0, 0, FontSizer.GAP.width));

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        final JPanel usernamePane = new JPanel();
        final Dimension strut = FontSizer.getStrut();

        usernamePane.setLayout(new BoxLayout(usernamePane, BoxLayout.X_AXIS));
        usernamePane.add(getLoginPanel().getUserNameLabel());
        usernamePane.add(Box.createRigidArea(strut));
        usernamePane.add(getUserField());
        panel.add(usernamePane);

        panel.add(Box.createRigidArea(strut));

        final JPanel actionPane = new JPanel();

        actionPane.setLayout(new BoxLayout(actionPane, BoxLayout.X_AXIS));
        actionPane.add(getRegionLabel());
        actionPane.add(Box.createRigidArea(strut));
        actionPane.add(getRegionCombo());
        panel.add(actionPane);

        panel.add(Box.createRigidArea(strut));

        if (isSslOptional()) {
            final JPanel paneSsl = new JPanel();
            paneSsl.setLayout(new BoxLayout(paneSsl, BoxLayout.X_AXIS));
            final JLabel connectPromptLabel = new JLabel();
            paneSsl.add(connectPromptLabel);
            paneSsl.add(getSslCheckBox());

            paneSsl.add(getSslLabel());
            paneSsl.add(Box.createHorizontalGlue());

            panel.add(paneSsl);

            // Align the caption label widths
            final int requiredWidth = getPreferredSize().width / 2;
            FontSizer.alignWidths(requiredWidth, Arrays.asList(connectPromptLabel, getLoginPanel().getUserNameLabel(), getRegionLabel()));
        } else {
            // Align the caption label widths without the SSL row
            final int requiredWidth = getPreferredSize().width / 2;
            FontSizer.alignWidths(requiredWidth, Arrays.asList(getLoginPanel().getUserNameLabel(), getRegionLabel()));
            // With SSL not optional there is no check box, so the endpoint's SSL flag is set from
            // the forced state right away.
            onUseSsl();
        }
        panel.add(loginSwitchPanel);

        return panel;
    }

    @Override
    void updateLoginSwitch() {
        super.updateLoginSwitch();
        if (isDemoSwitchShown()) {
            boolean visible = loginSwitchPanel.isVisible();
            if (!visible) {
                loginSwitchPanel.setVisible(true);
                ((LoginHeaderPanel)loginView.getHeader()).setCaptionVisible(false);
                updateDemoButton();
                pack();
                repaint();
            }
            // A stored answer belongs to one encoded user name, so any other name yields null here
            // and falls through to clearing the radios.
            visible = Boolean.TRUE.equals(getGdprAnswer(getUserField().getText()));
            if (visible) {
                getGdprYesRadio().setSelected(true);
                return;
            }
            visible = Boolean.FALSE.equals(getGdprAnswer(getUserField().getText()));
            if (visible) {
                getGdprNoRadio().setSelected(true);
                return;
            }
            buttonGroup2.clearSelection();
        } else if (loginSwitchPanel.isVisible()) {
            loginSwitchPanel.setVisible(false);
            ((LoginHeaderPanel)loginView.getHeader()).setCaptionVisible(true);
            updateDemoButton();
            pack();
            repaint();
        }
    }

    private void updateDemoButton() {
        if (isDemoSwitchShown()) {
            getDemoPane().setText(HtmlLinkPanes.link(Messages.get("Try_demo")));
        } else {
            updateDemoButtonText();
        }
    }
    protected boolean isDemoSwitchShown() {
        return getLoginPanel().isDemoLogin() || getLoginPanel().isEmailMode();
    }

    /**
     * Unlike updateLoginSwitch, a demo login without a stored answer keeps whatever is already
     * selected instead of clearing the radios.
     */
    private void updateGdprSelection() {
        boolean liveGdprReconfirmed = Boolean.TRUE.equals(getGdprAnswer(getUserField().getText()));
        if (liveGdprReconfirmed) {
            getGdprYesRadio().setSelected(true);
            return;
        }
        liveGdprReconfirmed = Boolean.FALSE.equals(getGdprAnswer(getUserField().getText()));
        if (liveGdprReconfirmed) {
            getGdprNoRadio().setSelected(true);
            return;
        }
        if (getLoginPanel().isDemoLogin()) {
            return;
        }
        buttonGroup2.clearSelection();
    }

    /**
     * Runs in the constructor: the radios are grouped, any stored answer is applied, and the label
     * is laid out above a flow row holding yes and no, with gaps of 10. The label may grow
     * horizontally up to Short.MAX_VALUE, and the panel stays hidden until the login mode shows
     * it.
     */
    public final JPanel createLoginSwitchPanel() {
        buttonGroup2.add(getGdprYesRadio());
        buttonGroup2.add(getGdprNoRadio());
        updateGdprSelection();
        // Either answer restores the normal label colour, replacing any warning colour set by
        // highlightGdprQuestion.
        getGdprYesRadio().addActionListener(this::onDemoSwitchAction);
        getGdprNoRadio().addActionListener(this::onLoginSwitchAction);
        JPanel loginSwitchPanel = new JPanel();
        loginSwitchPanel.setOpaque(false);
        getGdprYesRadio().setOpaque(false);
        getGdprNoRadio().setOpaque(false);
        GroupLayout layout = new GroupLayout(loginSwitchPanel);
        loginSwitchPanel.setLayout(layout);
        Color color = getTextColor();
        getGdprLabel().setForeground(color);
        JPanel loginSwPanel = new JPanel(new FlowLayout());
        loginSwPanel.setOpaque(false);
        loginSwPanel.add(getGdprYesRadio());
        loginSwPanel.add(getGdprNoRadio());
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGap(10)
                .addComponent(getGdprLabel())
                .addGap(10)
                .addComponent(loginSwPanel));
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(getGdprLabel(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addComponent(loginSwPanel));
        loginSwitchPanel.setVisible(false);
        getGdprYesRadio().setForeground(color);
        getGdprNoRadio().setForeground(color);
        getGdprLabel().setForeground(color);
        return loginSwitchPanel;
    }

    public JPanel createCredentialsPanel() {
        // The notice icon gets its own cell, while the notice pane fills the rest of the row
        // through REMAINDER and stretches horizontally; both use 5 pixel insets.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        getLoginPanel().getNoticeIcon().setOpaque(false);
        getLoginPanel().getNoticePane().setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5,5,5,5);
        GridBagConstraints d = new GridBagConstraints();
        d.gridwidth = GridBagConstraints.REMAINDER;
        d.weightx = 1.0;
        d.weighty = 1.0;
        d.fill = GridBagConstraints.HORIZONTAL;
        d.anchor = GridBagConstraints.CENTER;
        d.insets = new Insets(5,5,5,5);
        panel.add(getLoginPanel().getNoticeIcon(), c);
        panel.add(getLoginPanel().getNoticePane(), d);
        return panel;
    }

    /**
     * Adds rows in a fixed order driven by LoginMode and isShowingAllFields: demo caption, header
     * rows, demo type, user name, password, trading mode, region, then host, port and update
     * channel, the two settings check boxes, SSL and the GDPR switch. The stretched layout already
     * holds region, SSL and the switch, so those rows are skipped when it is used.
     */
    private final JPanel createLoginPanel(LoginMode mode) {
        final GridBagLayout layout = new GridBagLayout();
        final JPanel panel = new JPanel(layout);

        FormBuilder formatter = new FormBuilder(panel);
        formatter.setCompact(true);

        if (mode.addDemoCaptionFields()) {
            updateDemoCaption();
            if (mode.addLoginSwitchToDemoCaptionRowFields(isShowingAllFields())) {
                formatter.addRow(demoCaptionLabel, createContinuePanel());
            } else {
                formatter.addFullRow(demoCaptionLabel);
            }
            // Two rows of three fillers separate the demo caption from the header rows.
            formatter.addRow(ComponentUtils.createFiller(), ComponentUtils.createFiller(), ComponentUtils.createFiller());
            formatter.addRow(ComponentUtils.createFiller(), ComponentUtils.createFiller(), ComponentUtils.createFiller());
        }
        addHeaderRows(formatter);
        if (getLoginPanel().isEmailMode() && getLoginPanel().hasDemoType()) {
            formatter.addRow(getLoginPanel().getDemoTypeLabel(), getLoginPanel().getDemoTypeCombo(), new JLabel());
        }

        if (mode.showHorizontallyStretchedLoginFields(isShowingAllFields())) {
            formatter.addFullRow(createStretchedLoginPanel());
        } else if (mode.addLoginSwitchToDemoCaptionRowFields(isShowingAllFields())) {
            // empty trailing panel keeps the columns aligned
            addFormRow(panel, formatter, getLoginPanel().getUserNameLabel(), getUserField(), new JPanel());
        } else {
            addFormRow(panel, formatter, getLoginPanel().getUserNameLabel(), getUserField(), createContinuePanel());
        }

        if (mode.addPasswordField()) {
            formatter.addRow(getLoginPanel().getPasswordLabel(), getPasswordField(), IndicatorStyler.decorate(capsLockWarningLabel, true));
        }

        if (mode.addTradingModeFields()) {
            formatter.addRow(getTradingModeLabel(), getTradingModeCombo(), new JLabel());
        }

        if (!mode.showHorizontallyStretchedLoginFields(isShowingAllFields())) {
            formatter.addRow(getRegionLabel(), getRegionCombo(), new JLabel());
        }

        if (isShowingAllFields()) {
            formatter.addRow(getHostLabel(), getHostField(), new JLabel());
            formatter.addRow(getPortLabel(), getPortField(), InputMethodButton.create(true));

            // The channel row with the apply-and-restart button appears only for an updatable
            // install4j build whose updates are not locked.
            if (InstallerType.getInstance().isInstall4jUpdatable() && !AutoUpdateRunner.isUpdateLocked()) {
                JPanel remoteSwitchPanel = new JPanel(new GridLayout(1, 1));
                remoteSwitchPanel.add(getApplyRestartButton());
                formatter.addRow(getPreferredChannelLabel(), getPreferredChannelCombo(), remoteSwitchPanel);
            }
        }

        if (showStoreSettings(mode)) {
            addCheckBoxRowTo(formatter, storeSettingsCheckBox, storeSettingsLabel);
        }

        if (isShowingAllFields()) {
            addCheckBoxRowTo(formatter, migrateSettingsCheckBox, migrateSettingsLabel);
        }

        if (!mode.showHorizontallyStretchedLoginFields(isShowingAllFields())) {
            if (isSslOptional()) {
                addCheckBoxRowTo(formatter, getSslCheckBox(), getSslLabel());
            } else {
                onUseSsl();
            }
        }

        if (!mode.showHorizontallyStretchedLoginFields(isShowingAllFields())) {
            formatter.addWideRow(loginSwitchPanel);
        }
        updateGdprSelection();

        // E-mail mode always shows the GDPR switch, while other modes show it only for demo login;
        // in both cases the label colour is reset, removing any warning highlight.
        if (getLoginPanel().isEmailMode()) {
            loginSwitchPanel.setVisible(true);
            getGdprLabel().setForeground(getTextColor());
            return panel;
        }
        loginSwitchPanel.setVisible(getLoginPanel().isDemoLogin());
        getGdprLabel().setForeground(getTextColor());
        return panel;
    }

    protected boolean showStoreSettings(LoginMode mode) {
        // Requires that storage is available and that the mode includes the remote-settings row
        // for the current set of fields.
        return isStoreSettingsAvailable() && mode.addRemoteSettings(isShowingAllFields());
    }

    private boolean isStoreSettingsAvailable() {
        // Available only when storage is neither locked nor disabled and the server has reported
        // true; an unknown (null) server value counts as unavailable.
        LoginContext loginParams = getLoginType();
        if (!canStoreSettings(loginParams)) return false;
        Boolean storeSettings = loginParams.getStoreSettingsOnServer();
        return storeSettings != null && loginParams.getStoreSettingsOnServer();
    }

    private boolean canStoreSettings(LoginContext loginParams) {
        return !loginParams.isSettingsLocked() && !getLoginArguments().isStoreSettingsDisabled();
    }

    private static void addSecondFactorAd(JPanel panel) {
        // The DSA message is formatted with the mobile app name and placed on the west side of the
        // panel, with side borders of 10.
        final String appName = TagKeys.MOBILE_APP.getText();
        final String txtContent = StringUtils.format(Messages.get("DSA_ad_no_second_factor_auth_with_app_name"), new String[]{appName});
        panel.add(ComponentUtils.wrap(new HtmlMessagePanel(txtContent, BorderFactory.createEmptyBorder(0, 10, 0, 10), ComponentUtils.getMessageStyle()), "West"));
    }

    /**
     * Adds the listener to the component and then, depth first, to every descendant of any
     * container it reaches.
     */
    private static void addKeyListenerRecursive(Component component, KeyListener keyListener) {
        component.addKeyListener(keyListener);
        if (!(component instanceof Container)) return;
        Component[] components = ((Container) component).getComponents();
        for (Component child : components) {
            addKeyListenerRecursive(child, keyListener);
        }
    }

    private void updateCapsLockLater() {
        // invokeLater runs CapsLockUpdater after the current event has been handled.
        SwingUtilities.invokeLater(new CapsLockUpdater(this));
    }

    @Override
    protected void onShowAllFields() {
        super.onShowAllFields();
        updateCapsLockLater();
    }

    @Override
    protected void onUseSsl() {
        // SSL is on when it is forced or the check box is selected; the flag is written into the
        // current endpoint, so it has to be applied again after the endpoint is replaced.
        getLoginType().getEndpoint().setUseSsl(isSslForced() || getSslCheckBox().isSelected());
    }

    @Override
    protected void applyHostSettings(boolean defaultLive, ConnectionEndpoint connectionEndpoint) {

        // An explicit live endpoint wins. Otherwise the endpoint is resolved from the region only
        // when nothing is saved or the current endpoint is one of the region endpoints: a null
        // region, a port of 0 or less, or an empty host falls back to DEFAULT_CONNECTION, and for
        // example a region with host h and port 4000 gives a new endpoint (h, 4000). A saved
        // custom endpoint is left unchanged.
        if (defaultLive && connectionEndpoint != null) getLoginType().setEndpoint(connectionEndpoint);
        else if (!getLoginType().hasSavedEndpoint() || LoginContext.REGIONS.contains(getLoginType().getEndpoint())) {
            Region region = RegionUrlResolver.getInstance().getRegion();
            if (region == null) {
                getLoginType().setEndpoint(DEFAULT_CONNECTION);
            } else if (region.getPort() <= 0) {
                getLoginType().setEndpoint(DEFAULT_CONNECTION);
            } else if (StringUtils.isNotEmpty(region.getHost())) {
                getLoginType().setEndpoint(new ConnectionEndpoint(region.getHost(), region.getPort()));
            } else {
                getLoginType().setEndpoint(DEFAULT_CONNECTION);
            }
        }
        logger.info("host = " + getLoginType().getEndpoint().getHost());
        logger.info("remotePort = " + getLoginType().getEndpoint().getPort());
        logger.info("localPort = " + getLoginType().getEndpoint().getLocalPort());
    }

    /**
     * Returns early when checkLoginFrequency reports too many attempts, or when a demo login lacks
     * a GDPR answer; otherwise it builds the record, attaches the profile, the GDPR choice and any
     * restart data, and applies SSL before the asynchronous request.
     */
    @Override
    protected void onLogin() {
        // Repeated failed logins make the next attempt wait.
        if (checkLoginFrequency()) return;
        String username;
        String password;
        String newPassword;
        BeeDemoType beeType = null;
            // Demo path: the user name comes from the selected demo type or from the default demo
            // record, the password is empty, and the text typed in the user field becomes the
            // record's third argument.
            if (getLoginPanel().isDemoLogin()) {
                if (getLoginPanel().hasDemoType()) {
                    beeType = getLoginPanel().getSelectedDemoType();
                    if (beeType == null) username = LoginRecord.DEMO.getUsername();
                    else username = beeType.getUsername();
                } else {
                    username = LoginRecord.DEMO.getUsername();
                }
                password = "";
                newPassword = getLoginPanel().getUserNameText();
               // A demo login without a yes or no answer stops here, and the question is shown in
               // the warning colour.
               if (!isGdprAnswered()) {
                   highlightGdprQuestion();
                   return;
               }
            } else {
                username = getLoginPanel().getUserNameText();
                if (isDemoCredentialsLogin()) password = LoginRecord.DEMO.getPassword();
                else password = getLoginPanel().getPasswordText();
                newPassword = null;
            }

        // The record is built from whichever path ran, and the telemetry manager gets its user
        // name straight away.
        LoginRecord loginRecord = new LoginRecord(username, password, newPassword, beeType);
        LoginTelemetryManager.getInstance().setUserName(loginRecord.getUserName());
        if (beeType != null) {
            logger.info("LoginWindow.onLogin() - received beeDemoType={}", beeType.getCode());
        }
        loginRecord.setUserProfile(SettingsStore.getUserProfile(loginRecord.getLoginName()));
        // True only when yes is selected; false when no is selected or when no radio is selected
        // at all.
        loginRecord.setGdprAccepted(Boolean.valueOf(getGdprYesRadio().isSelected()));
        // During an automatic restart, the restart user and token from the launch arguments are
        // carried by the record.
        if (AutoRestartStore.isRestarting()) {
            loginRecord.setRestartUser(getLoginArguments().getRestartUser());
            loginRecord.setRestartToken(getLoginArguments().getRestartToken());
        }
        DelayReporter.INSTANCE.checkDelay("Login", "LoginWindow", "onLogin");
        // The endpoint chosen by now (region, private WAN, host) takes the SSL checkbox too.
        onUseSsl();
        //request MiscUrls
        logger.info("LoginWindow.onLogin() - request MiscUrls");
        // The login goes on asynchronously in ConnectRunnable, so this method returns before the
        // login has completed.
        LoginManager.requestMiscUrls(new ConnectRunnable(this, loginRecord));
    }

   private boolean isGdprAnswered() {
        return getGdprYesRadio().isSelected() || getGdprNoRadio().isSelected();
   }

   /**
    * Only a demo login whose question has no answer is highlighted; in every other case the label
    * keeps its current colour.
    */
   private void highlightGdprQuestion() {
        if (getGdprYesRadio().isSelected() || getGdprNoRadio().isSelected()) return;
        if (!getLoginPanel().isDemoLogin()) return;

        getGdprLabel().setForeground(getWarningColor());
        repaint();
    }

    @Override
    protected void onTradingModeChanged() {
        super.onTradingModeChanged();
        highlightGdprQuestion();
        // loginView and its header can both be null before buildContent, so the header is notified
        // only when both exist.
        if (loginView == null) return;
        BaseLoginHeaderPanel loginForm = loginView.getHeader();
        if (loginForm == null) return;
        loginView.getHeader().onTradingModeChanged();
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        highlightGdprQuestion();
    }

    /**
     * Stores a single "encodedName,answer" pair in one setting, which replaces any answer stored
     * earlier for a different user.
     */
    private void storeGdprAnswer(String name, boolean answer) {
        String cName = LoginManager.encodeUsername(name);
        SettingsStore.setValue("Logon", "GDPRQuestion", cName + "," + String.valueOf(answer));
    }

    /**
     * Example: a stored "x,true" with a name that encodes to "x" gives TRUE and "x,false" gives
     * FALSE; a different name, or a value that does not split into exactly two parts, gives null.
     * Any second part other than true, ignoring case, gives FALSE.
     */
    private Boolean getGdprAnswer(String name) {
        String value = SettingsStore.getValue("Logon", "GDPRQuestion", "");
        String[] gdprOptions = value.split(",");
        if (gdprOptions.length != 2) return null;
        String cName = LoginManager.encodeUsername(name);
        if (!cName.equals(gdprOptions[0])) return null;
        value = gdprOptions[1];
        return Boolean.valueOf(value);
    }

    @Override
    public void onLoginSuccess() {
        // The focus listener is removed so it no longer acts on this window once the login has
        // succeeded.
        removeWindowFocusListener(windowFocusListener);
        setLoginState(true);
        SettingsStore.saveLaunchSettings(getLoginArguments().getLaunchSettings());
        // Only a demo login with a selected answer stores it, keyed by the text in the user field.
        if (getLoginPanel().isDemoLogin() && isGdprAnswered()) {
            storeGdprAnswer(getUserField().getText(), getGdprYesRadio().isSelected());
        }
    }

    @Override
    public void close() {
        onWindowClosed();
    }

    /**
     * Saves the SSL choice, user history, proxy, trading mode, window state, last endpoint,
     * settings directory, session settings and connection settings in that order, and a relogin
     * stops after that. A new login then sets the restore flag when the record asks for it, shows
     * the welcome screen, marks the window busy and connects.
     */
    private void finishLogin(LoginRecord loginRecord) {
        Settings.setSslSetting(Settings.getProfileName(), getSslCheckBox().isSelected());
        saveUserHistory(true);
        saveProxySettings();
        saveTradingMode();
        setLoginState(false);
        saveWindowState();
        SettingsStore.setLastEndpoint(getLoginType().getEndpoint());
        applySettingsDirSelection();
        SettingsStore.setSessionSettings(getLoginType().getSessionSettings());
        SettingsStore.setConnectionSettings(getLoginType().getConnectionSettings());
        if (isRelogin()) {
            return;
        }
        // Only a new session can be marked for restore, and only when the record requests it.
        if (getLoginType().isNewSession()) {
            if (loginRecord != null && loginRecord.isRestore()) {
                getLoginType().setRestoreSession(true);
            }
        }
            WelcomeContext.show(this, getLoginType().getWelcomeInfo(), loginRecord);
            setIdle(false);
            connect(loginRecord);
    }

    /**
     * The previous monitor is destroyed before a new connection is made, so at most one monitor is
     * held. The helper always gets the current monitor, null included, and a monitor is created
     * and started only when the context supports it.
     */
    private void connect(LoginRecord loginRecord) {
        if (this.connectionValidator != null) {
            this.connectionValidator.destroy();
        }
        this.connectionValidator = null;
        SessionConnection sessionConnection = this.connectionHelper.createConnection(loginRecord);
        if (NetworkMonitor.isSupported(loginParams)) {
            this.connectionValidator = new NetworkMonitor(sessionConnection);
        }

        this.connectionHelper.setNetworkMonitor(this.connectionValidator);
        if (this.connectionValidator == null) return;
        this.connectionValidator.start();
    }

    private Runnable exitAction;

    /**
     * The action is kept for onWindowClosed, which runs it just before the process exits.
     */
    @Override
    public void runWhenReady(Runnable exitAction) {
        this.exitAction = exitAction;
        logger.info("LoginWindow.exitSession()");
        dispose();
    }

    @Override
    public void onWindowClosed() {
        logger.info("Application exit");
        try {
            if (exitAction != null) exitAction.run();
        } catch (Throwable e) {
            logger.error("Exception occurred", e);
        }

        System.exit(0);
    }

    @Override
    protected void onCancel() {
        logger.info("Cancel login");
        // Cancelling disposes the window and sends no login request.
        dispose();
    }

    @Override
    public void dispose() {
        // Exceptions from the base dispose are caught and dropped, so callers such as onCancel and
        // runWhenReady carry on.
        try {
            super.dispose();
        } catch (Exception e) {
        }
    }

    @Override
    public void showError(String errorMessage) {
        toFront();
        LoginTask loginTask = LoginTask.create(null, errorMessage, 1, -1, null, false, true);
        loginTask.show();
        // Without an active proxy there is nothing to deactivate, so the window stays open for
        // another attempt.
        ConnectionProxy proxy = ConnectionProxies.get();
        if (proxy == null) {
            return;
        }

        // When a proxy is present, it is switched off after the error has been shown.
        proxy.setActive(false);
    }

    @Override
    public void setIdle(boolean idle) {
        super.setIdle(idle);

        // The migrate box and store box are enabled while idle, disabled while a login runs.
        migrateSettingsCheckBox.setEnabled(idle);
        // Going back to idle re-runs every store-box rule instead of simply enabling the box, so
        // demo users, a read-only log and offline mode keep it disabled.
        if (idle) {
            updateStoreSettingsCheckBox();
        } else {
            storeSettingsCheckBox.setEnabled(false);
        }
        // The login panel is re-enabled only when idle.
        if (idle) getLoginPanel().onEnabled();
    }

    private void updateDemoCaption() {
        // The caption size is 11 times the font scale, truncated to an int: a scale of 1.5 gives
        // 16.5, and "16" is put into the Demo_caption text.
        String captionText = String.format(Messages.get("Demo_caption"), Integer.toString ((int) (captionScaleBase * AppInfo.getFontScale())));
        // With all fields shown, the <br> breaks are removed so the caption renders on one line.
        if (isShowingAllFields()) captionText = captionText.replace("<br>", "");
        demoCaptionLabel.setText(captionText);
    }

    @Override
    protected void setContentVisible(boolean b) {
        // Needs loginView from buildContent; with the dialog manager enabled, the view is
        // reattached to this window before the header lays itself out again.
        loginView.getScrollPane().setVisible(b);
        setFieldsVisible(b);
        if (LoginDialogManager.isEnabled()) {
            loginView.attach(this);
        }
        loginView.getHeader().refreshLayout();
    }

    @Override
    protected void updateTexts() {
        super.updateTexts();
        updateDemoCaption();
        String title = Messages.get("Login");
        // The title goes to the dialog window when that is a BaseFrame, and to this frame
        // otherwise.
        if (getDialogWindow() instanceof BaseFrame) {
            ((BaseFrame) getDialogWindow()).setTitle(title);
        } else {
            setTitle(title);
        }
        getCancelButton().setText(Messages.get("Cancel"));
        updateDemoButton();
        migrateSettingsCheckBox.setText(Messages.get("Attempt_to_migrate_settings"));
        storeSettingsCheckBox.setText(Messages.get("Store_settings_on_server"));
        storeSettingsLabel.setToolTipText(Messages.get("Store_settings_on_server_Tip"));
        migrateSettingsLabel.setToolTipText(Messages.get("Migrate_settings_tip"));
        loginFields.updateLabels();
        // loginView is null before buildContent, so the footer refresh is skipped until the view
        // exists.
        if (loginView != null) loginView.getFooter().refresh(true);
        // The options toggle below the form takes the new language too.
        if (loginView != null && loginView.getHeader() != null) BaseLoginHeaderPanel.invokeUpdateMoreButton(loginView.getHeader());
    }

    private void onLoginSwitchAction(ActionEvent e) {
        getGdprLabel().setForeground(getTextColor());
        repaint();
    }

    private void onDemoSwitchAction(ActionEvent e) {
        getGdprLabel().setForeground(getTextColor());
        repaint();
    }

    /**
     * While the box is selected, the label shows a warning icon and the checked tip; otherwise it
     * shows the theme's info icon and the normal tip. This listener is added only when
     * canStoreSettings allows storage.
     */
    private void onStoreSettingsToggled(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            storeSettingsLabel.setToolTipText(Messages.get("Store_settings_on_server_tip_checked"));
            storeSettingsLabel.setIcon(IconResources.WARNING.getIcon());
        } else {
            storeSettingsLabel.setToolTipText(Messages.get("Store_settings_on_server_Tip"));
            storeSettingsLabel.setIcon((Icon) UIManager.get("ModerninfoIcon"));
        }
    }
    /**
     * Static accessors through which the package's listener and runnable classes read and change
     * this window's private state.
     */
    static JLabel getCapsLockLabelOf(LoginWindow window) {
        return window.capsLockWarningLabel;
    }

    static Logger getLogger2() {
        return logger;
    }

    static boolean isSuppressStoreSettingsOf(LoginWindow window) {
        return window.suppressStoreSettings;
    }

    static void setSuppressStoreSettingsOf(LoginWindow window, boolean suppress) {
        window.suppressStoreSettings = suppress;
    }

    static void refreshStoreSettingsOf(LoginWindow window) {
        window.updateStoreSettingsCheckBox();
    }

    /**
     * The result also goes through setStoreSettingsSelected, so suppressStoreSettings and the
     * unselect property still apply.
     */
    static void setStoreSettingsOf(LoginWindow window, boolean selected) {
        // A server default that arrives late leaves a box disabled meanwhile cleared.
        window.setStoreSettingsSelected(selected && window.storeSettingsCheckBox.isEnabled());
    }

    /**
     * Lets package helpers run finishLogin, which saves the settings and then connects unless this
     * is a relogin.
     */
    static void finishLoginOf(LoginWindow window, LoginRecord loginRecord) {
        window.finishLogin(loginRecord);
    }

    /**
     * The URL found by checkArchitecture is put into the APPLE_SILICON_INCOMPATIBLE_JDK text,
     * which is shown over the given parent window.
     */
    private static void showMessage(Window parent, String version) {
        DialogUtils.show(parent, TagKeys.APPLE_SILICON_INCOMPATIBLE_JDK.format(version), 2, "", false, true);
    }
}
