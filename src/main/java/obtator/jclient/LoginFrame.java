/*
 * Runs the login window as an abstract JFrame. It holds the credential, region, proxy, private
 * WAN, browser, settings folder, time zone, language and palette widgets, and subclasses supply
 * the login panel, the login environment and the reactions to login, cancel, SSL and connection
 * changes. onShown sets things up in a fixed order: initComponents loads stored settings into the
 * widgets, initListeners wires them, updateTexts fills the localized texts, initButtons sizes the
 * buttons and buildContent lays out the advanced panel; after that the login record is applied and
 * the window is shown. The busy flag, changed through setGuiEnabled, controls the login button and
 * the clock task, and updateLoginButtonState also weighs the update channel, the credentials and
 * the private WAN check. Failed logins are counted in a small file of the login environment, and
 * checkLoginFrequency turns that count into a wait of up to five minutes.
 */
package obtator.jclient;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import jclient.WhiteLabel;

import jutils.ArString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.AppInfo;
import obtator.autoupdate.AutoUpdateServices;
import obtator.autoupdate.IAutoUpdateService;
import obtator.autoupdate.InstallerType;
import obtator.autoupdate.PreferredChannel;
import obtator.autoupdate.PreferredChannelModel;
import obtator.autoupdate.PreferredChannelRenderer;
import obtator.autoupdate.UpdateStatus;
import obtator.feature.configure.language.LanguageDialog;
import obtator.feature.configure.language.LocaleManager;
import obtator.gstat.GstatMessageMgr;
import obtator.gstat.GstatMessagePanel;
import obtator.ji18n.LocaleSupport;
import obtator.ji18n.Messages;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.LoginEnvironment;
import obtator.jclient.login.StartupSupport;
import obtator.jclient.login.ThrottleEntry;
import obtator.jclient.login.PrivateWanServers;
import obtator.jclient.login.ConfigDirectory;
import obtator.jclient.login.LoginContext;
import obtator.jconnection.ConnectionEndpoint;
import obtator.jsetting.SettingValue;
import obtator.jsetting.Settings;
import obtator.jsetting.SettingsDirs;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.ButtonSizeGroup;
import obtator.trader.common.TraderResource;
import obtator.jtscomponents.FormBuilder;
import obtator.jtscomponents.HelpIconLabel;
import obtator.jtscomponents.TradingModeSwitch;
import obtator.jtscomponents.PanelOptions;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.IPalletManager$Palette;
import obtator.jtscomponents.plaf.LauncherRadioButtonUI;
import obtator.jtscomponents.plaf.LookAndFeelRefresher;
import obtator.jtscomponents.plaf.ThemeApplier;
import obtator.jtscomponents.plaf.PlafUtil;
import obtator.jtscomponents.plaf.SectionTitle;
import obtator.jtscomponents.plaf.TitleStyle;
import obtator.jtscomponents.plaf.modern.ComponentDecorator;
import obtator.jtscomponents.plaf.modern.ModernButtonStyler;
import obtator.jtscomponents.plaf.modern.ModernTheme;
import obtator.jutils.Dialogs;
import obtator.jutils.PathUtil;
import obtator.jutils.StringUtils;
import obtator.jutils.TimeFormat;
import obtator.jutils.TimeZones;
import obtator.jutils.inputmethod.InputMethodButton;
import obtator.jutils.inputmethod.InputMethods;
import obtator.jutils.thread.ScheduledTask;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.IconResources;
import obtator.trader.common.PaletteOwner;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.WindowButtons;
import obtator.trader.common.document.WatermarkPasswordField;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.Region;
import obtator.trader.common.url.RegionManager;
import obtator.trader.common.url.UrlSettings;
import obtator.trader.common.url.WebRegionMgr$CookbookMode;

/**
 * Subclasses provide getLoginType, getLoginPanel and the on* reactions. This class owns the shared
 * widgets, their stored state and the login gating.
 */
@SuppressWarnings("serial")
public abstract class LoginFrame extends JFrame implements TraderResource, LoginFrameView, PaletteOwner {
    /** The trading mode the login switch selects. */
    public enum TradingMode {
        /**
         * toString gives the localized text instead of the constant name, so the combo that lists
         * these modes shows translated labels.
         */
        LIVE, PAPER;

        public boolean paperMode() {
            return this == PAPER;
        }

        @Override
        public String toString() {
            // The text is looked up on every call, so once Messages.reload has run the modes are
            // shown in the new language.
            return paperMode() ? getPaperTradingText() : getLiveTradingText();
        }
    }

    /** The states of the private WAN check shown in the WAN label. */
    public enum WanMessage {
        /**
         * Each constant pairs a Messages key with a UIManager icon key. CHECKING and SUCCESS use
         * the same information icon, and only FAILURE uses the error icon.
         */
        CHECKING("Checking_private_WAN", "OptionPane.informationIcon"),
        SUCCESS("Private_WAN_check_succeeded", "OptionPane.informationIcon"),
        FAILURE("Private_WAN_check_failed", "OptionPane.errorIcon");

        private final String key;
        private final String iconKey;

        WanMessage(String key, String iconKey) {
            this.key = key;
            this.iconKey = iconKey;
        }

        /**
         * The message is resolved on each call, so it follows the current locale and is not cached
         * in the constant.
         */
        public String message() {
            return Messages.get(key);
        }

        public String tooltip() {
            return message();
        }

        /**
         * The icon comes from the look-and-feel defaults, so it changes when the look and feel is
         * replaced. UIManager.getIcon returns null when the key is not defined.
         */
        public Icon icon() {
            return UIManager.getIcon(iconKey);
        }
    }

    private static final Logger LOG = LogManager.getLogger(LoginFrame.class);

    /**
     * Pixel gaps used across the layout. GAP_SMALL and GAP_MEDIUM have the same value but are used
     * in different places: strut spacing inside rows, and form side borders.
     */
    protected static final int GAP_SMALL = 15;

    protected static final int GAP_MEDIUM = 15;

    protected static final int GAP_TINY = 10;

    protected static final int GAP_MINIMAL = 3;

    protected static final int GAP_PADDING = 6;

    /**
     * Set in the static block: empty in the login-dialog style and four spaces otherwise. It is
     * put in front of the section titles and the browser path label.
     */
    protected static final String INDENT;

    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes. The constructor puts it on the shared
     * ToolTipManager, so it applies to every tooltip in the application, not only to this frame.
     */
    private static final int TOOLTIP_DISMISS_DELAY = 1000 * 60 * 5;

    /**
     * An instance field despite the constant-style name. When true, the preferred channel combo
     * and the apply-and-restart button are used, and changing the channel keeps the login button
     * disabled.
     */
    protected final boolean INSTALL4J_UPDATABLE = InstallerType.getInstance().isInstall4jUpdatable();

    /**
     * The host and port of the default region, fixed when the class loads.
     */
    protected static final ConnectionEndpoint DEFAULT_CONNECTION;

    /** The modern theme styles the buttons unless the start installs another styler. */
    private static ModernButtonStyler buttonStyler;

    /**
     * Static and shared by every frame. The static block also installs it as the button styler,
     * and getDecorator returns it.
     */
    protected static ModernTheme modernTheme = new ModernTheme();

    /**
     * One row group with three columns is shared by every FormPanel that createFormPanel makes, so
     * the columns of formPanel and proxyFormPanel line up with each other.
     */
    private final AlignedRowGroup buttonRowLayout = new AlignedRowGroup(3);

    private final JLabel regionLabel = new JLabel();

    private final JComboBox<Region> regionCombo = new JComboBox<>();

    /**
     * Not final, because initSsl replaces it with a styled check box. Any listener or reference
     * has to be taken after initSsl runs.
     */
    private JCheckBox sslCheckBox = new JCheckBox();

    private JLabel sslLabel = new JLabel();

    private final JLabel settingsLabel = new JLabel();

    private final JTextField settingsDirField = new JTextField(15);

    private final JComboBox<ConfigDirectory> settingsDirCombo = new JComboBox<>();

    private final JLabel hostLabel = new JLabel();

    private final JLabel portLabel = new JLabel();

    private final JTextField hostField = new JTextField();

    /**
     * A numeric field five characters wide, passed through the default input method install before
     * it is stored.
     */
    private final LauncherTextField portField =
            (LauncherTextField) InputMethods.DEFAULT.install(LauncherTextField.createNumeric(5, false));

    private final JCheckBox noInternetCheck = new JCheckBox();

    private final JLabel designatedServerLabel = new JLabel();

    /**
     * Filled once from PrivateWanServers.SERVERS. updatePrivateWan selects the entry that matches
     * the stored connection.
     */
    private final JComboBox<?> privateWanCombo = new JComboBox<>(PrivateWanServers.SERVERS.toArray());

    private final JCheckBox privateWanCheck = new JCheckBox();

    /**
     * Final panes are built in the constructor because their link font depends on the label font
     * and the locale.
     */
    private final JTextPane moreOptionsPane;

    private final JTextPane demoPane;

    private final JButton loginButton = new JButton();

    private final JButton cancelButton = new JButton();

    private final JButton lookupButton = new JButton();

    private final SectionTitle proxySettingsTitle = new SectionTitle("", TitleStyle.DEFAULT);

    private final SectionTitle privateWanTitle = new SectionTitle("", TitleStyle.DEFAULT);

    private final SectionTitle browserTitle = new SectionTitle("", TitleStyle.DEFAULT);

    private final JComponent bottomPanel = ComponentUtils.createFiller();

    /**
     * Field initializers run in declaration order, so buttonRowLayout exists before
     * createFormPanel registers these panels with it. Moving the field below these lines would
     * register them with null.
     */
    private final FormPanel formPanel = createFormPanel();

    private final FormPanel proxyFormPanel = createFormPanel();

    private final JPanel errorPanel = new JPanel(new BorderLayout());

    private final JLabel errorLabel = new JLabel();

    private final JLabel noInternetHelpLabel = new HelpIconLabel();

    private final JLabel sslHelpLabel = new HelpIconLabel();

    private final JButton languageButton = new JButton();

    /**
     * The model is replaced in initPalette with the classic, dark and light palettes.
     */
    private final JComboBox<IPalletManager$Palette> paletteCombo = new JComboBox<>();

    private final JLabel languageLabel = new JLabel();

    /**
     * Lists the supported locales. The constructor attaches LanguageComboListener and then selects
     * the current locale.
     */
    private final JComboBox<?> languageCombo = new JComboBox<>(LocaleManager.getSupportedLocales());

    private final JLabel beeEntryLabel = new JLabel();

    private final JComboBox<String> beeUserCombo = new JComboBox<>();

    private final JLabel themeLabel = new JLabel();

    private final JLabel timeZoneLabel = new JLabel();

    private final JLabel timeZoneValueLabel = new JLabel();

    private final JButton timeZoneButton = new JButton();

    private JTextPane helpLinkPane;

    /**
     * Built from the listed zone display names. The constructor appends the default zone's name
     * when it is not listed, so it can be selected.
     */
    private final JComboBox<?> timeZoneCombo = new JComboBox<>(TimeZones.getDisplayNames());

    /**
     * Emptied and refilled in updateTexts with the flag of the current language. createButtonPanel
     * shows it only when it has a component.
     */
    private final JPanel languageFlagPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

    private final JLabel nameResolutionLabel = new JLabel();

    private final JComboBox<WebRegionMgr$CookbookMode> cookbookModeCombo =
            new JComboBox<>(WebRegionMgr$CookbookMode.MODES);

    private final ButtonSizeGroup buttonSizeGroup = new ButtonSizeGroup();

    /**
     * Buttons whose widths equalizeRegularButtons makes equal. registerRegularButton skips
     * duplicates, so registering a button again is harmless.
     */
    private final List<AbstractButton> regularButtons = new ArrayList<>();

    /**
     * Static, so all frames share it. Each constructor that runs with a button styler replaces it,
     * and getTradingModeSwitch returns whichever switch was made last.
     */
    private static TradingModeSwitch tradingModeSwitch;

    /**
     * Rebuilt in styleButtons. styleSmallButtons recolors these after a palette change.
     */
    private final List<JButton> smallButtons = new ArrayList<>();

    private final JLabel gdprLabel = new JLabel();

    private final JRadioButton yesRadio = new JRadioButton();

    private final JRadioButton noRadio = new JRadioButton();

    /**
     * Enabled only in paper trading with no restart pending, as set in onTradingModeChanged.
     */
    private final OptionRow firstOptionRow = new OptionRow();

    private final OptionRow secondOptionRow = new OptionRow();

    /**
     * Null until onTradingModeChanged first runs. updateLoginButtonText dereferences it, so
     * initTradingMode has to run before updateTexts, which initComponents ensures inside onShown.
     */
    private TradingMode tradingMode;

    private WindowButtons windowHelper;

    private final AdvancedOptionsPanel advancedPanel = new AdvancedOptionsPanel();

    private final SimulatedTradingBanner firstBanner = new SimulatedTradingBanner();

    private final SimulatedTradingBanner secondBanner = new SimulatedTradingBanner();

    private final LoginRecord loginArguments;

    private String paletteName;

    /**
     * Set by setThemeManager. While it is null, onPaletteChanged only records the palette name and
     * applies nothing.
     */
    private ThemeApplier paletteSwitcher;

    /**
     * Becomes true once a palette switch has been started. showAllFields then refreshes the look
     * and feel of the window and packs it.
     */
    private boolean paletteChanged;

    private final JLabel preferredChannelLabel = new JLabel();

    private final JComboBox<?> preferredChannelCombo = new JComboBox<>(new PreferredChannelModel());

    private final JButton applyRestartButton = new JButton();

    private LoginTabPanel sessionStatus;

    private final JLabel noUserNameLabel = new JLabel();

    protected final JLabel browserPathLabel = new JLabel();

    protected final JLabel browserPathHelpLabel = new HelpIconLabel();

    protected final JTextField browserPathField = new JTextField();

    protected final JButton browserLocateButton = new JButton();
    /** Opens the settings folder chooser (onBrowse). */
    protected final JButton settingsBrowseButton = new JButton();

    /**
     * The default zone last seen by updateTimeZone. Comparing it to the current default decides
     * whether the warning icon is reevaluated.
     */
    private TimeZone selectedTimeZone;

    private final IAutoUpdateService autoUpdateService = AutoUpdateServices.get();

    /**
     * Created and started in the constructor, and stopped in dispose after the frame is disposed.
     */
    private GstatMessageMgr statsReporter;

    private final GstatMessagePanel statsData = new GstatMessagePanel();

    /**
     * Repeats every 60000 ms (one minute). updateTaskState starts it only while all fields are
     * shown, the form is not busy and the window is visible.
     */
    private final ScheduledTask clockTask = ScheduledTask.repeating(60000, new ClockUpdateTask(this));

    private final AdvancedToggleButton advancedToggle = new AdvancedToggleButton(new AdvancedToggleAction(this));

    private boolean showingAllFields;

    /**
     * The first check box row after a reset gets a top border and later rows do not.
     * resetBorderFlag clears it before the content is built again.
     */
    private boolean borderApplied;

    private boolean passwordPrefilled;

    /**
     * True when the profile has a stored SSL setting. initSsl then lets that stored choice, or the
     * start option, decide the box.
     */
    private boolean sslSettingStored;

    /**
     * Null when the profile does not enable this feature. initBeeUsers then leaves the combo empty
     * and attaches no listener.
     */
    private BeeUserStore beeUserStore;

    private BeeUser selectedBeeUser;

    /**
     * The frame's cursor is saved when the form is disabled and put back on the content pane when
     * it is enabled again.
     */
    private Cursor savedCursor = Cursor.getDefaultCursor();

    private boolean startOption;

    /**
     * Volatile so that a read on another thread sees the value last written by setGuiEnabled. It
     * blocks the login button and stops the clock while true.
     */
    private volatile boolean busy;

    /**
     * Each listener is created once per frame, so the same instance can be removed and added
     * again. initRegions does this with regionListener while it refills the combo.
     */
    private final ActionListener timeZoneListener = new TimeZoneSelectionListener(this);

    private final ActionListener moreOptionsListener = new MoreOptionsListener(this);

    private final ActionListener demoListener = new DemoLinkListener(this);

    private final ActionListener helpLinkListener = LoginFrame::openHelpLink;

    private final ActionListener loginListener = new LoginActionListener(this);

    private final ActionListener userNameListener = new UserNameEnterListener(this);

    private final ActionListener regionListener = new RegionSelectionListener(this);

    private final ActionListener languageListener = new LanguageButtonListener(this);

    private final DocumentListener documentListener = new CredentialsDocumentListener(this);

    private final JLabel privateWanHelpLabel = new PrivateWanHelpLabel(this);

    /**
     * Null until a private WAN check is started. updateLoginButtonState then enables login without
     * asking a checker.
     */
    private WanLoginChecker loginValidation;

    /**
     * Starts with a null panel. setLoginView replaces it, and only from then on does
     * languageContextOf return it.
     */
    private DialogHelper dialogHelper = new DialogHelper(null);

    private static boolean checksOn;

    static {
        setChecksEnabled(true);
        setButtonStyler(modernTheme);
        INDENT = LoginDialogManager.isEnabled() ? "" : "    ";
        DEFAULT_CONNECTION = new ConnectionEndpoint(Region.DEFAULT.getHost(), Region.DEFAULT.getPort());
    }

    @Override
    public WindowButtons getWindowHelper() {
        return windowHelper;
    }

    protected JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getLoginButton() {
        return loginButton;
    }

    protected JLabel getRegionLabel() {
        return regionLabel;
    }

    protected JLabel getSettingsLabel() {
        return settingsLabel;
    }

    protected JLabel getDesignatedServerLabel() {
        return designatedServerLabel;
    }

    protected JLabel getTimeZoneLabel() {
        return timeZoneLabel;
    }

    protected JLabel getTimeZoneValueLabel() {
        return timeZoneValueLabel;
    }

    protected JButton getTimeZoneButton() {
        return timeZoneButton;
    }

    protected JComboBox<?> getTimeZoneCombo() {
        return timeZoneCombo;
    }

    protected JCheckBox getNoInternetCheck() {
        return noInternetCheck;
    }

    public JCheckBox getSslCheckBox() {
        return sslCheckBox;
    }

    protected JLabel getSslLabel() {
        return sslLabel;
    }

    /**
     * Returns the combo when the environment keeps a list of settings folders, and the read-only
     * path field otherwise, so layouts add whichever is in use.
     */
    protected JComponent getSettingsDirComponent() {
        if (getLoginType().usesSettingsDirList()) {
            return settingsDirCombo;
        }
        return settingsDirField;
    }

    protected JComboBox<?> getRegionCombo() {
        return regionCombo;
    }

    protected JComboBox<String> getBeeUserCombo() {
        return beeUserCombo;
    }

    protected ButtonSizeGroup getButtonSizeGroup() {
        return buttonSizeGroup;
    }

    public boolean isShowingAllFields() {
        return showingAllFields;
    }

    /**
     * Asks the cookbook mode class whether the environment's misc URL turns the cookbook row on.
     */
    protected boolean isCookbookShown() {
        return WebRegionMgr$CookbookMode.resolveCookbookShownFromMiscUrl(getLoginType().getMiscUrl());
    }

    protected boolean isBusy() {
        return busy;
    }

    protected ActionListener getLoginListener() {
        return loginListener;
    }

    protected JComponent getBottomPanel() {
        return bottomPanel;
    }

    protected FormPanel getFormPanel() {
        return formPanel;
    }

    protected JComponent getErrorPanel() {
        return errorPanel;
    }

    public JLabel getSslHelpLabel() {
        return sslHelpLabel;
    }

    protected JLabel getThemeLabel() {
        return themeLabel;
    }

    protected JComboBox<?> getPaletteCombo() {
        return paletteCombo;
    }

    protected JLabel getGdprLabel() {
        return gdprLabel;
    }

    protected JRadioButton getGdprYesRadio() {
        return yesRadio;
    }

    protected JRadioButton getGdprNoRadio() {
        return noRadio;
    }

    /**
     * The trading mode label and combo belong to the subclass's login panel, so these accessors
     * need getLoginPanel to return a panel.
     */
    public JLabel getTradingModeLabel() {
        return getLoginPanel().getTradingModeLabel();
    }

    protected JComboBox<TradingMode> getTradingModeCombo() {
        return getLoginPanel().getTradingModeCombo();
    }

    protected OptionRow getFirstOptionRow() {
        return firstOptionRow;
    }

    protected OptionRow getSecondOptionRow() {
        return secondOptionRow;
    }

    public boolean isPasswordPrefilled() {
        return passwordPrefilled;
    }

    protected boolean isSslSettingStored() {
        return sslSettingStored;
    }

    protected BeeUserStore getBeeUserStore() {
        return beeUserStore;
    }

    protected DocumentListener getDocumentListener() {
        return documentListener;
    }

    JTextPane getDemoPane() {
        return demoPane;
    }

    protected JLabel getLanguageLabel() {
        return languageLabel;
    }

    protected JLabel getBeeEntryLabel() {
        return beeEntryLabel;
    }

    protected JTextPane getHelpLinkPane() {
        return helpLinkPane;
    }

    protected JLabel getHostLabel() {
        return hostLabel;
    }

    protected JTextField getHostField() {
        return hostField;
    }

    protected JButton getLookupButton() {
        return lookupButton;
    }

    protected JLabel getPortLabel() {
        return portLabel;
    }

    protected JTextField getPortField() {
        return portField;
    }

    protected JLabel getNoInternetHelpLabel() {
        return noInternetHelpLabel;
    }

    protected JCheckBox getPrivateWanCheck() {
        return privateWanCheck;
    }

    protected JComboBox<?> getPrivateWanCombo() {
        return privateWanCombo;
    }

    protected boolean isInstall4jUpdatable() {
        return INSTALL4J_UPDATABLE;
    }

    protected JLabel getNoUserNameLabel() {
        return noUserNameLabel;
    }

    public static ModernTheme getModernTheme() {
        return modernTheme;
    }

    public static ModernTheme getModernPalette() {
        return getModernTheme();
    }

    public JTextField getUserField() {
        return getLoginPanel().getUserNameField();
    }

    public JPasswordField getPasswordField() {
        return getLoginPanel().getPasswordField();
    }

    protected LoginRecord getLoginArguments() {
        return loginArguments;
    }

    protected JToggleButton getAdvancedToggle() {
        return advancedToggle;
    }

    @Override
    public boolean isStartOption() {
        return startOption;
    }

    @Override
    public String getPaletteName() {
        return paletteName;
    }

    protected JLabel getPreferredChannelLabel() {
        return preferredChannelLabel;
    }

    protected JComboBox<?> getPreferredChannelCombo() {
        return preferredChannelCombo;
    }

    protected JButton getApplyRestartButton() {
        return applyRestartButton;
    }

    public static ModernButtonStyler getButtonStyler() {
        return buttonStyler;
    }

    /** The simulated-trading banner above the first login row, shown in paper mode. */
    public SimulatedTradingBanner getFirstLoginMode() {
        return firstBanner;
    }

    /** The simulated-trading banner of the second login row and the button area. */
    public SimulatedTradingBanner getSecondLoginMode() {
        return secondBanner;
    }

    public AdvancedOptionsPanel getAdvancedPanel() {
        return advancedPanel;
    }

    public TradingModeSwitch getTradingModeSwitch() {
        return tradingModeSwitch;
    }

    protected JComboBox<?> getLanguageCombo() {
        return languageCombo;
    }

    public LoginTabPanel getLoginView() {
        return sessionStatus;
    }

    public GstatMessageMgr getStatsReporter() {
        return statsReporter;
    }

    public GstatMessagePanel getStatsModel() {
        return statsData;
    }

    /**
     * Casts the selected model item. isChannelChanged compares it with the channel the update
     * service has stored, and a difference disables login and shows the apply-and-restart button.
     */
    public PreferredChannel getSelectedChannel() {
        return (PreferredChannel) preferredChannelCombo.getModel().getSelectedItem();
    }

    public boolean isChannelChanged() {
        return !getSelectedChannel().equals(autoUpdateService.getPreferredChannel());
    }

    @Override
    public void setPaletteName(String paletteName) {
        this.paletteName = paletteName;
    }

    public static void setButtonStyler(ModernButtonStyler buttonStyler) {
        LoginFrame.buttonStyler = buttonStyler;
    }

    public void setLoginView(LoginTabPanel sessionStatus) {
        // Binding the dialog helper to the view is what makes languageContextOf return non-null
        // from now on.
        this.sessionStatus = sessionStatus;
        this.dialogHelper = new DialogHelper(sessionStatus);
    }

    public static void setModernTheme(ModernTheme modernTheme) {
        LoginFrame.modernTheme = modernTheme;
    }

    protected void setShowingAllFields(boolean showingAllFields) {
        this.showingAllFields = showingAllFields;
    }

    public abstract LoginEnvironment getLoginType();

    public abstract LoginPanel getLoginPanel();

    protected abstract void afterInit();

    void updateNotices() {
    }

    boolean allowsEmptyPassword() {
        // a restored session logs in with its session token
        return isDemoCredentialsLogin() || getLoginArguments().isRestore();
    }

    protected abstract void onPrivateWanChanged(boolean usePrivateWan, ConnectionEndpoint server);

    protected abstract void onLogin();

    protected abstract void onCancel();

    protected abstract void onUseSsl();

    protected abstract void onNoUsernameLoginToDemo();

    protected abstract void handleConnectionChange(boolean flag);

    protected abstract void handleSettingsChange(boolean flag);

    protected abstract void applyHostSettings(boolean defaultLive, ConnectionEndpoint connectionEndpoint);

    /** Whether the user name and password are the demo credentials filled in without a password field. */
    boolean isDemoCredentialsLogin() {
        return false;
    }

    /**
     * Called once from onShown after initComponents. Calling it again adds every listener a second
     * time, so one click would trigger each action twice.
     */
    protected void initListeners() {
        loginButton.addActionListener(loginListener);
        getLoginPanel().getUserNameField().addActionListener(userNameListener);
        browserLocateButton.addActionListener(new LocateBrowserListener(this));
        settingsBrowseButton.addActionListener(e -> onBrowse());
        cancelButton.addActionListener(new CancelButtonListener(this));
        addWindowListener(new FrameWindowListener(this));
    }

    /** Sizes the buttons once their texts are set. */
    protected void initButtons() {
        // Regular buttons are compacted and equalized first, then login and cancel are made the
        // same width. Both steps measure text, so updateTexts has to run before them.
        equalizeRegularButtons();
        equalizeButtonSizes();
    }

    protected void positionWindow() {
        setLocationRelativeTo(null);
    }

    /**
     * True makes the form editable again and false holds it while a login runs; views with a busy
     * indicator show it via setBusyIndicator.
     */
    public void setIdle(boolean idle) {
        setGuiEnabled(idle);
        setBusyIndicator(!idle);
    }

    protected void setBusyIndicator(boolean busy) {
        // Only the cursor changes here. setGuiEnabled is the method that disables the fields and
        // sets busy.
        getContentPane().setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /** Re-reads the typed user name: field modes, labels and the login switch follow it. */
    void updateLoginSwitch() {
        getLoginPanel().refreshState();
    }

    protected void refreshState() {
        // The login panel state is refreshed first because the button state reads the panel's user
        // name and password readiness.
        updateLoginSwitch();
        updateLoginButtonState();
    }

    protected void updateDemoButtonText() {
        // getDemoTextKey also rewrites the no-user-name label as a side effect, so both texts
        // change together.
        demoPane.setText(HtmlLinkPanes.link(Messages.get(getDemoTextKey())));
    }

    protected void setFieldsVisible(boolean visible) {
        getUserField().setVisible(visible);
        getPasswordField().setVisible(visible);
        // The error panel stays visible only when the fields are shown and it was already visible.
        // Hiding the fields also hides it, but showing them never brings it back.
        getErrorPanel().setVisible(visible && getErrorPanel().isVisible());
    }

    protected void setContentVisible(boolean visible) {
        setFieldsVisible(visible);
        relayout();
    }

    /** SSL is forced on when the stored connection preference asks for it; the box is then not offered. */
    protected boolean isSslForced() {
        // Returns the same result as isSslPreferred, so only a stored Boolean.TRUE forces SSL.
        return isSslPreferred();
    }

    public boolean isSslOptional() {
        return !isSslForced();
    }

    public boolean isDemoAllowed() {
        return !Settings.isDemoLinkHidden();
    }

    public JTextPane getMoreOptionsPane() {
        return moreOptionsPane;
    }

    /** True while the user name field asks for the demo e-mail instead of a user name. */
    public boolean isLoginDemoMode() {
        return getLoginPanel().isEmailMode();
    }

    /** True when the login must be refused for a missing user name or password. */
    boolean hasMissingCredentials() {
        // The password counts as ready when the panel can submit it, or when allowsEmptyPassword
        // accepts an empty one (demo credentials or a restore).
        return StringUtils.isEmpty(getLoginPanel().getUserNameText()) || !isPasswordReady();
    }

    /** Re-applies the palette colours after the look and feel replaced the component UIs. */
    void applyPalette() {
        styleSmallButtons();
        updateGdprColors();
        applyLoginButtonColor(loginButton);
        registeredPanels.forEach(this::applyPanelBackground);
        PlafUtil.styleHtmlPane(moreOptionsPane);
        PlafUtil.styleHtmlPane(demoPane, false);
    }

    private final List<JComponent> registeredPanels = new ArrayList<>();

    private KeyboardPanel keyboardPanel;

    private final TooltipRedispatcher tooltipRedispatcher = new TooltipRedispatcher((AccessMarker) null);

    /** Panels registered here take the live or paper background whenever the trading mode changes. */
    public void registerComponent(JComponent panel) {
        // A panel is stored only once, but it is painted on every call, so registering it again
        // still updates its background.
        if (!registeredPanels.contains(panel)) {
            registeredPanels.add(panel);
        }
        applyPanelBackground(panel);
    }

    /** The on-screen keyboard shown beside the login fields, created on first use. */
    public KeyboardPanel getBrowserPanelView() {
        // Made the first time it is asked for, and the same instance is returned after that.
        if (keyboardPanel == null) {
            keyboardPanel = new KeyboardPanel();
        }
        return keyboardPanel;
    }

    /** The modern theme dresses dialogs opened over the login window; null in the classic look. */
    public static ComponentDecorator getDecorator() {
        return getModernTheme();
    }

    /** Re-reads the field states after a server message changed what the window offers. */
    public void refresh() {
        refreshState();
        relayout();
    }

    /** Makes the form usable again before the login is repeated, e.g. for another demo user. */
    public void prepareReconnect() {
        setIdle(true);
    }

    private boolean loginDone;

    /** Records that a login finished (true); a login started after that is a relogin. */
    protected void setLoginState(boolean done) {
        // Passing false leaves everything as it is. Passing true marks later logins as relogins
        // and deletes the failed-login file, which resets the wait.
        if (done) {
            loginDone = true;
            clearFailedLogins();
        }
    }

    protected boolean isRelogin() {
        return loginDone;
    }

    /** Stores the look chosen in the palette combo with the current settings. */
    protected void saveWindowState() {
        // The theme name goes to the currently active settings. paletteName is set by initPalette
        // and changed by onPaletteChanged.
        SettingsStore.saveTheme(SettingsStore.current(), paletteName);
    }

    /**
     * Dialogs and layout use the login dialog when there is one, and this frame otherwise.
     */
    public Window getDialogWindow() {
        // The whole class uses this for owners, packing and validation, so dialogs open over
        // whichever window the user actually sees.
        return LoginDialogManager.isDialogVisible() ? LoginDialogManager.getDialog() : this;
    }

    /**
     * Builds the widgets that do not need stored settings. Loading settings and wiring most
     * listeners wait for onShown.
     */
    public LoginFrame(String title, LoginRecord loginArguments) {
        super(title);
        this.loginArguments = loginArguments;
        Font font = getLabelFont();
        // Unless the locale uses full-size fonts, links are one point smaller and plain: with a
        // 12-point label font, link panes use 11 points.
        Font linkFont = LocaleSupport.useFullSizeFont() ? font : font.deriveFont(Font.PLAIN, font.getSize() - 1);
        moreOptionsPane = HtmlLinkPanes.getInstance().createPane("", linkFont, moreOptionsListener);
        PlafUtil.styleHtmlPane(moreOptionsPane);
        demoPane = HtmlLinkPanes.getInstance().createPane("", linkFont, demoListener);
        PlafUtil.styleHtmlPane(demoPane, false);
        // The footer help link exists only in the login-dialog style, so helpLinkPane stays null
        // otherwise.
        if (LoginDialogManager.isEnabled()) {
            helpLinkPane = HtmlLinkPanes.getInstance().createPane(TagKeys.FOOTER_LINK.getHtml(), linkFont, helpLinkListener);
            styleHelpLinkPane(helpLinkPane);
        }
        buttonRowLayout.setRowGap(GAP_PADDING);
        buttonRowLayout.setColumnGaps(1, 5);
        buttonRowLayout.setStretch(true);
        // The error label is bold, red and centered, with a GAP_PADDING strut above it. It stays
        // hidden until onMissingCredentials shows the panel.
        errorLabel.setFont(font.deriveFont(Font.BOLD));
        errorLabel.setForeground(Color.RED);
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorPanel.add(Box.createVerticalStrut(GAP_PADDING), BorderLayout.NORTH);
        errorPanel.add(errorLabel, BorderLayout.CENTER);
        errorPanel.setVisible(false);
        windowHelper = new WindowButtons(this);

        // The shared ToolTipManager is global, so this dismiss delay also applies to windows
        // opened after login.
        ToolTipManager.sharedInstance().setDismissDelay(TOOLTIP_DISMISS_DELAY);
        // Closing disposes the frame. dispose is overridden so that the stats reporter also stops.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Swing fires the root pane's "UI" property when a new UI delegate is installed, for
        // example after a look-and-feel switch.
        getRootPane().addPropertyChangeListener("UI", new UiPropertyListener(this));

        if (buttonStyler != null) {
            // Both listeners are attached before the selections below. JComboBox.setSelectedItem
            // fires an action event, so the initial language and time zone selections already
            // reach these listeners.
            timeZoneCombo.addActionListener(timeZoneListener);
            languageCombo.addActionListener(new LanguageComboListener(this));

            SupportedLocale lang = findSupportedLocale(LocaleManager.getCurrentLocale());
            if (lang != null) {
                selectLanguage(lang);
            }
            tradingModeSwitch = new LoginTradingModeSwitch(this, getLiveTradingText(), getPaperTradingText());

            // The default zone's display name is appended when it is not listed, so the combo can
            // select it. Without this step, setSelectedItem would not find a matching entry and
            // the selection would not change.
            final String tz = TimeZones.getDisplayName(TimeZone.getDefault());
            if (!TimeZones.isListed(tz)) {
                ((DefaultComboBoxModel) timeZoneCombo.getModel()).addElement(tz);
            }

            timeZoneCombo.setSelectedItem(tz);

            styleRadioButton(yesRadio);
            styleRadioButton(noRadio);
        }

        // Started right away, so it runs for the life of the frame, including before onShown.
        statsReporter = new GstatMessageMgr(statsData);
        statsReporter.start();
    }

    private void styleRadioButton(JRadioButton radio) {
        // These radios turn off the focus effect and use the launcher radio UI, the same as the
        // other modern-styled controls.
        radio.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
        radio.setUI(new LauncherRadioButtonUI());
    }

    private void styleHelpLinkPane(JTextPane pane) {
        pane.setOpaque(false);
        StyleSheet styleSheet = new StyleSheet();
        // Footer links are 0.75em, gray and not underlined. The pane gets a 5-pixel (GAP_TINY / 2)
        // border at the top and right.
        styleSheet
                .addRule("a { font-size: 0.75em; text-decoration: none; color: "
                        + PlafUtil.toHex(Color.GRAY) + "; }");
        ((HTMLDocument) pane.getDocument()).getStyleSheet().addStyleSheet(styleSheet);
        pane.setBorder(BorderFactory.createEmptyBorder(GAP_TINY / 2, 0, 0, GAP_TINY / 2));
    }

    protected Font getLabelFont() {
        return UIManager.getFont("Label.font");
    }

    public void selectLanguage(SupportedLocale lang) {
        languageCombo.setSelectedItem(lang);
    }

    /**
     * Shows the frame through LoginDialogManager in the modern look, packed and centred. It then starts or
     * stops the clock. The full field set is opened, unless the default time zone is recognised
     * and the cookbook mode is the default one.
     */
    @Override
    public void setVisible(boolean flag) {
        // In the login-dialog style the frame is shown through LoginDialogManager with pack and
        // center options, and super.setVisible is not called.
        if (LoginDialogManager.isEnabled()) {
            PanelOptions options = new PanelOptions();
            options.setVisible(flag);
            options.setPack(true);
            options.setCenter(true);
            LoginDialogManager.showDialog(this, options);
        } else {
            super.setVisible(flag);
        }
        // Runs after the visibility change because updateTaskState reads whether the dialog window
        // is visible.
        updateClockTask();
        // Example: when the default zone is not in the unknown list and the cookbook mode is
        // DEFAULT, the method returns and the compact form stays. When either condition fails, all
        // fields open.
        if (!Settings.getUnknownTimeZones().contains(TimeZone.getDefault().getID())) {
            if (getLoginType().getCookbookMode() == WebRegionMgr$CookbookMode.DEFAULT) {
                return;
            }
        }
        onShowAllFields();
    }

    @Override
    public void destroy() {
        dispose();
    }

    protected void resetBorderFlag() {
        borderApplied = false;
    }

    private void relayout() {
        // Works on getDialogWindow, so in the login-dialog style the dialog is packed, not this
        // frame.
        getDialogWindow().invalidate();
        getDialogWindow().repaint();
        getDialogWindow().pack();
    }

    @Override
    @Deprecated
    public void pack() {
        super.pack();
    }

    public void setThemeManager(ThemeApplier paletteSwitcher) {
        // Calls onWindowReady at once with the current dialog window. Passing null throws a
        // NullPointerException at that call.
        this.paletteSwitcher = paletteSwitcher;
        paletteSwitcher.onWindowReady(getDialogWindow());
    }

    protected FormPanel createFormPanel() {
        // Every form panel joins the shared row group, which keeps their columns aligned. This
        // runs during LoginFrame's field initialization, so an override in a subclass runs before
        // that subclass's own fields are set.
        FormPanel panel = new FormPanel(buttonRowLayout);
        panel.setBorder(BorderFactory.createEmptyBorder(0, GAP_MEDIUM, 0, GAP_MEDIUM));
        buttonRowLayout.add(panel);
        return panel;
    }

    protected static JPanel createGridPanel(Border border) {
        // A single-column grid with as many rows as components. Here it holds only a section
        // title.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(border);
        return panel;
    }

    protected boolean addLanguageRow() {
        String languageSetting = LocaleManager.getLanguageSetting();
        // Example: a stored language such as one LocaleSupport supports, with the compact form
        // showing, returns false and adds no row. With no stored language, or with all fields
        // shown, the flags row is added when any locale exists.
        if (!StringUtils.isEmpty(languageSetting) && LocaleSupport.isSupported(languageSetting) && !isShowingAllFields()) {
            return false;
        }
        SupportedLocale[] locales = LocaleManager.getSupportedLocales();
        if (locales.length > 0) {
            JPanel panel = createFlagsPanel(locales);
            // The flags panel and the button both open the language selector through
            // languageListener. The button is then registered so it gets equalized and sized with
            // the rest.
            getFormPanel().addRow(languageLabel, panel, languageButton);
            ComponentUtils.addClickAction(panel, languageListener);
            registerRegularButton(languageButton);
            getButtonSizeGroup().add(languageButton);
            return true;
        }
        return false;
    }

    /**
     * The same rule as addLanguageRow, but the row goes into a caller-supplied FormBuilder instead
     * of formPanel.
     */
    boolean addLanguageRowTo(FormBuilder layout) {
        String languageSetting = LocaleManager.getLanguageSetting();
        if (!StringUtils.isEmpty(languageSetting) && LocaleSupport.isSupported(languageSetting) && !isShowingAllFields()) {
            return false;
        }
        SupportedLocale[] locales = LocaleManager.getSupportedLocales();
        if (locales.length > 0) {
            JPanel panel = createFlagsPanel(locales);
            layout.addRow(languageLabel, panel, languageButton);
            ComponentUtils.addClickAction(panel, languageListener);
            registerRegularButton(languageButton);
            getButtonSizeGroup().add(languageButton);
            return true;
        }
        return false;
    }

    public boolean isSslPreferred() {
        // Compares by identity with Boolean.TRUE, so a null preference counts as not preferred.
        return getLoginType().getConnection().getSslRequired() == Boolean.TRUE;
    }

    public boolean isSslNotPreferred() {
        Boolean preference = getLoginType().getConnection().getSslRequired();
        // Returns true for an explicit FALSE and for no stored preference (null).
        if (preference == Boolean.FALSE) {
            return true;
        }
        return preference == null;
    }

    public boolean isWhiteLabeled() {
        return InstallerType.getInstance().isInstall4jWhiteLabeled();
    }

    public boolean isWhiteLabelActive() {
        // Needs both the white-label installer and the white-label switch to be on.
        return isWhiteLabeled() && WhiteLabel.isEnabled();
    }

    /**
     * Runs two passes: first it matches language_country (for example a Locale of zh and TW gives
     * "zh_TW"), then the language alone ("zh"). It returns null when neither pass matches or when
     * the locale is null.
     */
    public static SupportedLocale findSupportedLocale(Locale locale) {
        if (locale != null) {
            SupportedLocale[] locales = LocaleManager.getSupportedLocales();
            String code = locale.getLanguage() + "_" + locale.getCountry();
            for (SupportedLocale candidate : locales) {
                if (code.equals(candidate.getCode())) {
                    return candidate;
                }
            }
            for (SupportedLocale candidate : locales) {
                if (locale.getLanguage().equals(candidate.getCode())) {
                    return candidate;
                }
            }
            return null;
        }
        return null;
    }

    private JLabel createLanguageFlagLabel() {
        SupportedLocale locale = findSupportedLocale(LocaleManager.getCurrentLocale());
        JLabel label = new JLabel();
        // Falls back to an empty label when the current locale is not supported or has no flag
        // icon, so updateTexts always has a component to put in the flag panel.
        if (locale == null) {
            return label;
        }
        label = createFlagLabel(locale);
        if (label == null) {
            return new JLabel();
        }
        // Clicking the flag does the same as the "More options" link.
        ComponentUtils.addClickAction(label, moreOptionsListener);
        return label;
    }

    private static JLabel createFlagLabel(SupportedLocale locale) {
        ArString flags = locale.getFlags();
        // Uses the first flag code that has an icon, and returns null when none do.
        for (int i = 0; i < flags.size(); i++) {
            ImageIcon icon = LocaleManager.getFlagIcon(flags.get(i));
            if (icon != null) {
                // rescale the flag when the display is not at 100%
                if (AppInfo.getFactor() != 1.0F) {
                    // The scaled height is used for both width and height, so the rescaled flag is
                    // square.
                    int size = AppInfo.scale(icon.getIconHeight());
                    icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
                }
                return new JLabel(icon);
            }
        }
        return null;
    }

    private static JPanel createFlagsPanel(SupportedLocale[] locales) {
        JPanel panel = new JPanel();
        Set<String> added = new HashSet<>();
        // Walks the flags of every locale and adds each flag code's icon once. A flag shared by
        // several locales is shown a single time.
        for (SupportedLocale locale : locales) {
            if (locale.getFlags() != null) {
                ArString flags = locale.getFlags();
                if (flags.size() > 0) {
                    // Switched to a single-row grid only when some locale has flags. Otherwise the
                    // panel keeps JPanel's default FlowLayout.
                    panel.setLayout(new GridLayout(1, 0));
                    Iterator iterator = locale.getFlags().iterator();
                    while (iterator.hasNext()) {
                        String flag = (String) iterator.next();
                        ImageIcon icon = LocaleManager.getFlagIcon(flag);
                        if (icon != null) {
                            if (added.contains(flag)) {
                                continue;
                            }
                            added.add(flag);
                            panel.add(new JLabel(icon));
                            if (added.size() == 8) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        return panel;
    }

    protected void addCookbookRow(JPanel panel) {
        // Restricted mode has no cookbook row, and isProxySupported uses the same test to leave
        // out the proxy section.
        if (StringUtils.isRestricted()) {
            return;
        }
        JPanel rowPanel = new JPanel(new BorderLayout());
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.LINE_AXIS));
        row.add(getDesignatedServerLabel());
        row.add(Box.createHorizontalStrut(GAP_SMALL));
        row.add(nameResolutionLabel);
        row.add(Box.createHorizontalStrut(GAP_SMALL));
        row.add(cookbookModeCombo);
        row.add(Box.createHorizontalStrut(GAP_SMALL));
        row.add(Box.createHorizontalGlue());
        rowPanel.add(row);
        panel.add(Box.createVerticalStrut(GAP_PADDING));
        panel.add(rowPanel);
        // The fixed minimum size is cleared first, then ComponentUtils.limitWidth limits the
        // combo's width, so the row does not stretch it.
        cookbookModeCombo.setMinimumSize(null);
        ComponentUtils.limitWidth(new Component[]{cookbookModeCombo});
    }

    protected void addProxySection(JPanel panel) {
        // The proxy rows are cleared and added again, so calling buildContent more than once does
        // not duplicate them.
        if (!isProxySupported()) {
            return;
        }
        JPanel section = new JPanel(new BorderLayout());
        section.add(createGridPanel(proxySettingsTitle), BorderLayout.NORTH);
        proxyFormPanel.removeAll();
        proxyFormPanel.addRow(hostLabel, hostField, lookupButton);
        proxyFormPanel.addRow(portLabel, portField, InputMethodButton.create(true));
        JPanel checkPanel = createCheckBoxPanel(getNoInternetCheck(), noInternetHelpLabel);
        checkPanel.add(Box.createHorizontalGlue());
        // Blank labels fill the first and last columns so the check box sits in the middle column
        // of the shared three-column group.
        proxyFormPanel.addRow(new JLabel(), checkPanel, new JLabel());
        section.add(proxyFormPanel, BorderLayout.CENTER);
        panel.add(Box.createVerticalStrut(GAP_PADDING));
        panel.add(section);
    }

    protected void addPrivateWanSection(JPanel panel) {
        JPanel section = new JPanel(new BorderLayout());
        section.add(createGridPanel(privateWanTitle), BorderLayout.NORTH);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
        // The section content is indented by GAP_MEDIUM on the left, below the title. The server
        // combo's state follows the check box through updatePrivateWan and setGuiEnabled.
        content.setBorder(BorderFactory.createEmptyBorder(0, GAP_MEDIUM, 0, 0));
        JPanel checkRow = new JPanel();
        checkRow.setLayout(new BoxLayout(checkRow, BoxLayout.LINE_AXIS));
        checkRow.add(privateWanCheck);
        checkRow.add(Box.createHorizontalGlue());
        content.add(Box.createVerticalStrut(GAP_PADDING));
        content.add(checkRow);
        JPanel serverRow = new JPanel();
        serverRow.setLayout(new BoxLayout(serverRow, BoxLayout.LINE_AXIS));
        serverRow.add(getDesignatedServerLabel());
        serverRow.add(Box.createHorizontalStrut(GAP_SMALL));
        serverRow.add(privateWanCombo);
        serverRow.add(Box.createHorizontalStrut(GAP_SMALL));
        serverRow.add(privateWanHelpLabel);
        serverRow.add(Box.createHorizontalStrut(GAP_SMALL));
        serverRow.add(Box.createHorizontalGlue());
        content.add(Box.createVerticalStrut(GAP_PADDING));
        content.add(serverRow);
        content.add(Box.createVerticalStrut(GAP_PADDING));
        section.add(content, BorderLayout.CENTER);
        panel.add(Box.createVerticalStrut(GAP_PADDING));
        panel.add(section);
        privateWanCombo.setMinimumSize(null);
        ComponentUtils.limitWidth(new Component[]{privateWanCombo});
    }

    protected void addBrowserSection(JPanel panel) {
        JPanel section = new JPanel(new BorderLayout());
        section.add(createGridPanel(browserTitle), BorderLayout.NORTH);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
        // The tooltip is set here, not in updateTexts, so it is refreshed when the section is
        // built.
        browserPathHelpLabel.setToolTipText(Messages.get("Browser_path_tooltip"));
        browserLocateButton.setHorizontalAlignment(SwingConstants.CENTER);
        // The two resize listeners are attached each time this section is built.
        settingsLabel.addComponentListener(new SettingsLabelResizeListener(this));
        browserLocateButton.addComponentListener(new LocateButtonResizeListener(this));
        JPanel row = new JPanel();
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        row.add(browserPathLabel);
        row.add(browserPathHelpLabel);
        row.add(Box.createHorizontalStrut(GAP_TINY));
        row.add(browserPathField);
        row.add(Box.createHorizontalStrut(GAP_TINY));
        row.add(browserLocateButton);
        row.add(Box.createHorizontalStrut(GAP_TINY));
        content.add(Box.createVerticalStrut(GAP_PADDING));
        content.add(row);
        content.add(Box.createVerticalStrut(GAP_PADDING));
        section.add(content, BorderLayout.CENTER);
        panel.add(Box.createVerticalStrut(GAP_PADDING));
        panel.add(section);
        privateWanCombo.setMinimumSize(null);
        ComponentUtils.limitWidth(new Component[]{privateWanCombo});
    }

    protected void addButtonSection(JPanel panel) {
        // The button row sits at the bottom of its area, with the second paper-mode banner above
        // it and the filler panel between. The advanced panel is centered horizontally above that
        // area.
        JPanel buttonArea = ComponentUtils.wrap(createButtonPanel(), BorderLayout.SOUTH);
        buttonArea.add(getBottomPanel(), BorderLayout.CENTER);
        buttonArea.add(getSecondLoginMode(), BorderLayout.NORTH);
        buttonArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(Box.createHorizontalGlue());
        box.add(advancedPanel);
        box.add(Box.createHorizontalGlue());
        JPanel wrapper = ComponentUtils.wrap(box, BorderLayout.CENTER);
        wrapper.add(buttonArea, BorderLayout.SOUTH);
        panel.add(wrapper);
    }

    protected void updateTexts() {
        regionLabel.setText(Messages.get("Region"));
        // The login-dialog style uses the shorter label keys, and the classic style uses the
        // longer "Select_..." and "SettingDir" forms.
        designatedServerLabel.setText(
            Messages.get(LoginDialogManager.isEnabled() ? "Designated_server" : "Select_designated_server"));
        settingsLabel.setText(Messages.get(LoginDialogManager.isEnabled() ? "Settings" : "SettingDir"));
        settingsDirField.setToolTipText(Messages.get("SettingsDir_Tip"));
        // Reads tradingMode, so this is valid only after onTradingModeChanged has run once.
        updateLoginButtonText();
        themeLabel.setText(Messages.get(LoginDialogManager.isEnabled() ? "Theme" : "Color_Theme"));
        languageLabel.setText(Messages.get(LoginDialogManager.isEnabled() ? "Language" : "Select_language"));
        beeEntryLabel.setText(Messages.get("BEE_Entry"));
        hostLabel.setText(Messages.get("Host"));
        portLabel.setText(Messages.get("Port"));
        getTradingModeSwitch().setLabels(Messages.get("Live_Trading"), Messages.get("Paper_Trading"));
        // The hint is set only when the panel's fields are the watermark-capable types. Plain
        // fields get no placeholder.
        if (getUserField() instanceof LauncherTextField) {
            ((LauncherTextField) getUserField()).setHint(Messages.get("User_Name"));
        }
        if (getPasswordField() instanceof WatermarkPasswordField) {
            ((WatermarkPasswordField) getPasswordField()).setHint(Messages.get("Password"));
        }
        timeZoneLabel.setText(Messages.get("Time_Zone"));
        sslLabel.setText(Messages.get("SSL"));
        // When the demo link is hidden, the label shows a single space instead of the colored
        // no-user-name HTML.
        noUserNameLabel.setText(Settings.isDemoLinkHidden() ? " " : getNoUserNameHtml());
        gdprLabel.setText(Messages.get("Allow_GDPR_for_Demo"));
        yesRadio.setText(Messages.get("yes"));
        noRadio.setText(Messages.get("no"));
        errorLabel.setText(Messages.get("Enter_username_password"));
        getLoginPanel().updateLabels();
        noInternetCheck.setText(Messages.get("No_Internet_Connectivity"));
        privateWanCheck.setText(Messages.get("Connect_through_private_WAN"));
        moreOptionsPane.setText(HtmlLinkPanes.link(Messages.get("More_options")));
        updateDemoButtonText();
        noInternetHelpLabel.setToolTipText(Messages.get("No_Internet_Tip", StringUtils.getProductName()));
        sslHelpLabel.setToolTipText(Messages.get("Use_SSL_Tip"));
        proxySettingsTitle.setTitle(INDENT + Messages.get("Proxy_Settings"));
        privateWanTitle.setTitle(INDENT + Messages.get("Private_WAN_Settings"));
        browserTitle.setTitle(INDENT + Messages.get("Browser_settings"));
        browserPathLabel.setText(new StringBuilder().append(INDENT)
                .append(Messages.get(LoginDialogManager.isEnabled() ? "Browser" : "Browser_Path")).toString());
        advancedToggle.updateText();
        // The flag label is rebuilt so it shows the flag of the language that was just applied.
        languageFlagPanel.removeAll();
        languageFlagPanel.add(createLanguageFlagLabel());
        updateCredentialsLayout();
        // The channel texts are needed only when the installer can update itself, which is the
        // only case where those widgets are used.
        if (INSTALL4J_UPDATABLE) {
            preferredChannelLabel.setText(Messages.get("Preferred_Channel"));
            applyRestartButton.setText(Messages.get("Apply_Restart"));
        }
        nameResolutionLabel.setText(Messages.get("Name_resolution"));
        if (StringUtils.getDebugContext() != null) {
            setChecksEnabled(!isNotTestMode());
        }
    }

    protected void updateLoginButtonText() {
        // Paper mode uses the "Paper_Log_in" text, and every other state uses "Log_in".
        if (tradingMode.paperMode()) {
            loginButton.setText(Messages.get("Paper_Log_in"));
            return;
        }
        loginButton.setText(Messages.get("Log_in"));
    }

    protected void updateGdprColors() {
        // All three take the primary text color of the current modern palette, so they are
        // recolored after a palette switch through applyPalette.
        gdprLabel.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        yesRadio.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        noRadio.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
    }

    private String getNoUserNameHtml() {
        // The color comes from "login.foreground" and is converted to hex by PlafUtil, then
        // embedded in the HTML.
        return "<html><font color=\"" + PlafUtil.toHex(UIManager.getColor("login.foreground")) + "\">"
                + Messages.get("No_user_name") + "</font></html>";
    }

    protected String getDemoTextKey() {
        // Rewrites the no-user-name label on each call, including calls from updateDemoButtonText.
        getNoUserNameLabel().setText(getNoUserNameHtml());
        return "Try_the_demo";
    }

    protected void updateCredentialsLayout() {
        getLoginPanel().refreshState();
    }

    /**
     * Lays the option sections into the advanced panel; subclasses put the panel into their view.
     */
    protected void buildContent() {
        // The panel is emptied first, so each rebuild lays out the cookbook row, proxy, private
        // WAN and browser sections in that order, top to bottom.
        advancedPanel.removeAll();
        addCookbookRow(advancedPanel);
        addProxySection(advancedPanel);
        addPrivateWanSection(advancedPanel);
        addBrowserSection(advancedPanel);
    }

    protected JPanel createButtonPanel() {
        JPanel panel = new ButtonRowPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        int leftWidth = 0;
        // In the compact form the left side holds the "More options" link and, when present, the
        // language flag. leftWidth adds up their widths with the spacers around them.
        if (!showingAllFields) {
            ComponentUtils.fixSize(moreOptionsPane);
            panel.add(ComponentUtils.createSpacer());
            panel.add(moreOptionsPane);
            panel.add(ComponentUtils.createSpacer());
            // Example: a 90-pixel link plus two 10-pixel spacers gives 110. A 40-pixel flag panel
            // plus one spacer raises it to 160.
            leftWidth = moreOptionsPane.getPreferredSize().width + ComponentUtils.SPACER_SIZE.width * 2;
            if (languageFlagPanel.getComponentCount() > 0) {
                panel.add(languageFlagPanel);
                panel.add(ComponentUtils.createSpacer());
                leftWidth += languageFlagPanel.getPreferredSize().width + ComponentUtils.SPACER_SIZE.width;
            }
        }
        panel.add(Box.createHorizontalGlue());
        panel.add(loginButton);
        panel.add(ComponentUtils.createSpacer());
        panel.add(cancelButton);
        panel.add(Box.createHorizontalGlue());
        JToggleButton toggle = getAdvancedToggle();
        if (!showingAllFields) {
            // balance the left side so that the buttons stay centered
            panel.add(Box.createRigidArea(new Dimension(leftWidth - toggle.getPreferredSize().width, 0)));
        }
        panel.add(toggle);
        // Each rebuild of the button row also sets the advanced panel's visibility from the
        // toggle.
        toggleAdvancedPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        equalizeButtonSizes();
        return panel;
    }

    protected void equalizeButtonSizes() {
        // The preferred sizes are cleared first so the buttons are measured at their natural
        // widths, not at the width an earlier call fixed.
        loginButton.setPreferredSize(null);
        cancelButton.setPreferredSize(null);
        // Example: login 80 pixels and cancel 95 pixels both become 95, each keeping its own
        // height.
        int max = Math.max(loginButton.getPreferredSize().width, cancelButton.getPreferredSize().width);
        loginButton.setPreferredSize(new Dimension(max, loginButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(max, cancelButton.getPreferredSize().height));
        ComponentUtils.fixSize(loginButton);
        ComponentUtils.fixSize(cancelButton);
    }

    protected void compactButton(AbstractButton button) {
        Insets margin = button.getMargin();
        // Top and bottom margins are set to zero only when the settings folder is a text field.
        // The horizontal margins become 2 pixels in both cases.
        if (!getLoginType().usesSettingsDirList()) {
            margin.top = 0;
            margin.bottom = 0;
        }
        button.setMargin(new Insets(margin.top, 2, margin.bottom, 2));
        button.setPreferredSize(null);
        ComponentUtils.fixSize(button);
    }

    protected void equalizeRegularButtons() {
        // Three passes: compact every button, find the widest one, then fix every button at that
        // width. With widths 70 and 85, both become 85.
        for (AbstractButton button : regularButtons) {
            compactButton(button);
        }
        int maxWidth = 0;
        for (AbstractButton button : regularButtons) {
            maxWidth = Math.max(button.getPreferredSize().width, maxWidth);
        }
        for (AbstractButton button : regularButtons) {
            ComponentUtils.setWidth(button, maxWidth);
            ComponentUtils.fixSize(button);
        }
    }

    protected static JPanel createCheckBoxPanel(JCheckBox checkBox, JLabel helpLabel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(checkBox);
        panel.add(Box.createHorizontalStrut(GAP_MINIMAL));
        // The help icon is wrapped at the top so it lines up with the first line of the check box.
        // The west wrapper keeps the row from stretching across the form.
        panel.add(ComponentUtils.wrap(helpLabel, BorderLayout.NORTH));
        return ComponentUtils.wrap(panel, BorderLayout.WEST);
    }

    protected void initComponents() {
        // The order matters: initSsl calls the subclass's onUseSsl, and initTradingMode sets
        // tradingMode before onShown calls updateTexts.
        initSettingsDirs();
        initProxy();
        initRegions();
        initCookbookMode();
        initSsl();
        initPrivateWan();
        initPalette();
        initTradingMode();
        initTimeZone();
        initBrowserPath();
        initBeeUsers();

        languageButton.addActionListener(languageListener);
        languageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        beeEntryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        themeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        buttonSizeGroup.add(cancelButton);
        if (INSTALL4J_UPDATABLE) {
            initPreferredChannel();
            buttonSizeGroup.add(applyRestartButton);
            // While installed launchers are running, the channel cannot be changed and the restart
            // cannot be applied.
            final boolean launchersRunning = autoUpdateService.areInstalledLaunchersRunning();
            preferredChannelCombo.setEnabled(!launchersRunning);
            applyRestartButton.setEnabled(!launchersRunning);
        }
        // Both paths are read-only and not focusable. They change only through the folder and
        // browser choosers.
        settingsDirField.setEditable(false);
        settingsDirField.setFocusable(false);
        browserPathField.setEditable(false);
        browserPathField.setFocusable(false);
        proxySettingsTitle.setTitleInsets(new Insets(0, 0, 0, 0));
        privateWanTitle.setTitleInsets(new Insets(0, 0, 0, 0));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, GAP_TINY / 2));
        getRegionLabel().setHorizontalAlignment(SwingConstants.RIGHT);
        getSettingsLabel().setHorizontalAlignment(SwingConstants.RIGHT);
        hostLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Stays hidden until updateApplyRestartButton finds that the selected channel differs from
        // the stored one.
        applyRestartButton.setVisible(false);
        applyRestartButton.addActionListener(new ApplyRestartListener(this));
        styleButtons();
    }

    public void styleButtons() {
        // The login-dialog style gives the locate and lookup buttons a search icon and no text.
        // The classic style gives them localized text, the small-button style and the
        // JTS_COMPONENT_UI_PROTECTED property.
        if (LoginDialogManager.isEnabled()) {
            final Icon searchIcon = (Icon) UIManager.get("LoginsearchIcon");
            browserLocateButton.setIcon(searchIcon);
            getButtonStyler().styleIconButton(browserLocateButton);
            browserLocateButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
            lookupButton.setIcon(searchIcon);
            getButtonStyler().styleIconButton(lookupButton);
            lookupButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
        } else {
            lookupButton.setText(Messages.get("Lookup"));
            browserLocateButton.setText(Messages.get("Locate"));
            buttonStyler.styleSmallButton(browserLocateButton);
            browserLocateButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);

            buttonStyler.styleSmallButton(lookupButton);
            lookupButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
        }

        loginButton.putClientProperty("extraHeight", 5);
        buttonStyler.stylePrimaryButton(loginButton);

        buttonStyler.stylePrimaryButton(applyRestartButton);
        applyRestartButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);

        settingsBrowseButton.setText(TagKeys.BROWSE.getText());
        buttonStyler.styleSmallButton(settingsBrowseButton);
        // The list is cleared before it is refilled, so styling the buttons again does not add the
        // same buttons twice.
        smallButtons.clear();
        smallButtons.add(settingsBrowseButton);
        smallButtons.add(browserLocateButton);
        smallButtons.add(lookupButton);

        styleSmallButtons();
    }

    protected void styleSmallButtons() {
        smallButtons.forEach(LoginFrame::applySmallButtonColors);
    }

    protected void initBrowserPath() {
        final String savedBrowserPath = getLoginType().getBrowserPath();
        browserPathField.setText(savedBrowserPath);
        browserPathField.setToolTipText(savedBrowserPath);
    }

    protected void initSettingsDirs() {
        final ConfigDirectory[] dirs = getLoginType().getSettingsDirs();
        // In list mode the combo is refilled, the first directory marked as selected is chosen,
        // and the first entry is the fallback. The environment has to supply at least one
        // directory, because dirs[0] is read when none is marked and in field mode.
        if (getLoginType().usesSettingsDirList()) {
            settingsDirCombo.removeAllItems();
            ConfigDirectory selected = null;
            for (int i = 0; i < dirs.length; i++) {
                settingsDirCombo.addItem(dirs[i]);
                if (selected == null && dirs[i].isSelected()) {
                    selected = dirs[i];
                }
            }
            if (selected == null) {
                selected = dirs[0];
            }
            settingsDirCombo.setSelectedItem(selected);
            ListCellRenderer renderer = settingsDirCombo.getRenderer();
            settingsDirCombo.setRenderer(new SettingsDirRenderer(this, renderer));
            // The width is fixed at 155 pixels and the combo's own preferred height is kept.
            settingsDirCombo.setPreferredSize(new Dimension(155, settingsDirCombo.getPreferredSize().height));
            settingsDirCombo.addActionListener(new SettingsDirListener(this));
            return;
        }
        settingsDirField.setText(new File(dirs[0].getPath()).getAbsolutePath());
    }

    protected void initProxy() {
        if (!isProxySupported()) {
            return;
        }
        buttonSizeGroup.add(lookupButton);
        // Registered before initButtons, which sizes the regular buttons to their texts.
        registerRegularButton(lookupButton);
        noInternetCheck.addActionListener(new NoInternetListener(this));
        lookupButton.addActionListener(new ProxyLookupListener(this));
        final SettingValue[] prefs = Settings.getProxySettings(Settings.getProfileName());
        // The stored values are host, port and the no-internet flag, in that order. With fewer
        // than three the fields stay as they are and only a warning is logged.
        if (prefs.length < 3) {
            LOG.warn("Invalid proxy info: " + prefs);
            return;
        }
        final String host = prefs[0].asString();
        final int port = prefs[1].asInt();
        final boolean useNoInternet = prefs[2].asBoolean();
        hostField.setText(host);
        // A port of zero or less is shown as an empty field, not as "0".
        portField.setText((port <= 0) ? "" : Integer.toString(port));
        noInternetCheck.setSelected(useNoInternet);
        onNoInternet();
    }

    /**
     * The checkbox is replaced here before anything reads it. It is ticked when the connection is
     * SSL or when no SSL preference is known at all; a stored UseSSL, which the start option
     * carries, is the user's choice. The connection then uses what the checkbox shows.
     */
    protected void initSsl() {
        sslCheckBox = createSslCheckBox();
        final ConnectionEndpoint preferredConnection = getLoginType().getConnection();
        getSslCheckBox().setSelected(
                preferredConnection.isSslEnabled() || preferredConnection.getSslRequired() == null);
        getSslCheckBox().setBorder(null);
        sslCheckBox.addActionListener(new SslCheckListener(this));

        if (Settings.getSslSetting(Settings.getProfileName()) != null) {
            sslSettingStored = true;
            // Example: a stored setting, an endpoint without SSL and startOption true leave the
            // box ticked. With startOption false, the same case clears it.
            getSslCheckBox().setSelected(preferredConnection.isSslEnabled() || startOption);
        }
        onUseSsl();
    }

    protected void initBeeUsers() {
        // The store exists only when the settings enable this feature. The combo listener is
        // attached only after the store fills the combo.
        beeUserStore = Settings.isBeeEnabled() ? new BeeUserStore() : null;
        if (beeUserStore == null) {
            return;
        }
        beeUserStore.fillCombo(beeUserCombo);
        beeUserCombo.addActionListener(this::onBeeUserSelected);
    }

    protected JCheckBox createSslCheckBox() {
        return getButtonStyler().createCheckBox(getLabelFont());
    }

    protected void initPrivateWan() {
        // The current state is applied before the listeners are attached, so the initial selection
        // does not trigger onPrivateWanChanged.
        updatePrivateWan();
        privateWanCheck.addActionListener(new PrivateWanCheckListener(this));
        privateWanCombo.addActionListener(new PrivateWanServerListener(this));
    }

    private void restartLoginValidation() {
        // The old checker's listeners are detached first, so only the new checker reacts. The
        // button state is then reevaluated, because it depends on the checker.
        if (loginValidation != null) {
            WanLoginChecker.detachListeners(loginValidation);
        }
        loginValidation = new WanLoginChecker(this);
        updateLoginButtonState();
    }

    protected void initCookbookMode() {
        updateCookbookMode();
        cookbookModeCombo.addActionListener(new CookbookModeListener(this));
    }

    private static final String getLiveTradingText() {
        return Messages.get("Live_Trading");
    }

    public static final String getPaperTradingText() {
        return Messages.get("Paper_Trading");
    }

    private static final String getTradingModeText(String tradeMode) {
        if (StringUtils.isEmpty(tradeMode)) {
            return getLiveTradingText();
        }
        // Example: "p" and "P" give the paper text, and any other non-empty value, such as "l",
        // gives the live text. A null or empty value gives the live text.
        return tradeMode.equalsIgnoreCase("p") ? getPaperTradingText() : getLiveTradingText();
    }

    protected void saveTradingMode() {
        if (!supportsTradingMode()) {
            return;
        }
        // Stored as "p" for paper and "l" for live. Nothing is stored when the environment has no
        // trading mode.
        final String selectedTradingMode = isPaperTrading() ? "p" : "l";
        Settings.setTradingMode(Settings.getProfileName(), selectedTradingMode);
    }

    protected void initTradingMode() {
        getLoginPanel().addTradingModeListener(this::onTradingModeChanged);
        // Selects the mode saved for the profile ("p"/"l") and follows the switch from then on.
        getLoginPanel().runAfterLoginCheck(this::onTradingModeChanged);
        // Called directly once, so tradingMode is set before anything reads it, even if the switch
        // never fires.
        onTradingModeChanged();
    }

    public boolean isPaperTrading() {
        // Paper trading needs both an environment that supports trading modes and the paper
        // setting. isLiveTrading follows the same rule for live.
        return supportsTradingMode() && tradingMode == TradingMode.PAPER;
    }

    public boolean isLiveTrading() {
        return supportsTradingMode() && tradingMode == TradingMode.LIVE;
    }

    public BeeUser getSelectedBeeUser() {
        return selectedBeeUser;
    }

    public void applyPanelBackground(JComponent comp) {
        if (comp == null) {
            return;
        }
        // Reads the switch directly, not tradingMode, so the background can change even before
        // onTradingModeChanged has stored the mode.
        if (isPaperSelected()) {
            comp.setBackground(UIManager.getColor("LoginMoreOptionPanelPaper.background"));
        } else {
            comp.setBackground(UIManager.getColor("LoginMoreOptionPanel.background"));
        }
    }

    protected void onTradingModeChanged() {
        tradingMode = getTradingModeSwitch().isPaperSelected()
                ? TradingMode.PAPER
                : TradingMode.LIVE;
        updateLoginButtonText();
        // The option rows are enabled only in paper trading with no restart pending. Example:
        // paper mode with an update waiting for a restart leaves both rows disabled.
        final boolean optionsEnabled = isPaperTrading() && !UpdateStatus.isRestartPending();
        getFirstOptionRow().setOptionEnabled(optionsEnabled);
        getSecondOptionRow().setOptionEnabled(optionsEnabled);
        firstBanner.setBannerVisible(isPaperTrading());
        registeredPanels.forEach(this::applyPanelBackground);
        secondBanner.setBannerVisible(isPaperTrading());
        relayout();
    }

    protected void onReady() {
    }

    void scheduleRelayout() {
        // The relayout is passed to StringUtils.runLater, not run now, so it happens after the
        // current event has finished changing sizes.
        StringUtils.runLater(new RelayoutTask(this));
    }

    public final boolean supportsTradingMode() {
        // Only a LoginContext environment has a trading mode. Every other environment reports
        // neither paper nor live trading.
        return getLoginType() instanceof LoginContext;
    }

    private void initPalette() {
        final String storedPaletteName = Settings.getPaletteName(Settings.getProfileName());
        paletteCombo.setModel(new DefaultComboBoxModel<>(new IPalletManager$Palette[] {
                IPalletManager$Palette.CLASSIC, IPalletManager$Palette.DARK, IPalletManager$Palette.LIGHT }));
        final IPalletManager$Palette storedPalette = IPalletManager$Palette.getPalette(storedPaletteName);
        if (storedPalette != null) { // none stored: the model's first entry (classic, the default look) stays selected
            paletteCombo.setSelectedItem(storedPalette);
        }
        // The listener is attached after the initial selection, so loading the stored palette does
        // not start a palette switch.
        paletteCombo.addActionListener(new PaletteSelectionListener(this));
        paletteName = ((IPalletManager$Palette) paletteCombo.getSelectedItem()).paletteName();
    }

    private void initTimeZone() {
        timeZoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        buttonSizeGroup.add(timeZoneButton);
        registerRegularButton(timeZoneButton);
        timeZoneButton.addActionListener(new TimeZoneButtonListener(this));
    }

    private void initPreferredChannel() {
        final ListCellRenderer renderer = preferredChannelCombo.getRenderer();
        preferredChannelCombo.setRenderer(new PreferredChannelRenderer(renderer));
        preferredChannelCombo.addActionListener(new PreferredChannelListener(this));
    }

    private void updateApplyRestartButton() {
        applyLoginButtonColor(applyRestartButton);
        applyRestartButton.setVisible(isChannelChanged());
    }

    private void updateTimeZone() {
        // The zone text is refreshed on every call. The ClockUpdateTask reaches this method
        // through invokeUpdateTimeZone.
        timeZoneValueLabel.setText(TimeFormat.currentTimeZoneText());
        if (selectedTimeZone == null || selectedTimeZone != TimeZone.getDefault()) {
            selectedTimeZone = TimeZone.getDefault();
            updateTimeZoneWarning();
        }
    }

    private static String formatTimeZone(int style) {
        return TimeZones.format(TimeZone.getDefault(), new Date(), style);
    }

    private void onSelectTimeZone() {
        TimeZoneDialog.create(getDialogWindow()).setVisible(true);
    }

    private void updateTimeZoneWarning() {
        // Zones listed in the settings' unknown set get a warning icon before the text and an
        // explanatory tooltip. Any other zone clears both.
        if (Settings.getUnknownTimeZones().contains(TimeZone.getDefault().getID())) {
            timeZoneValueLabel.setHorizontalTextPosition(SwingConstants.LEADING);
            timeZoneValueLabel.setIcon(IconResources.WARNING.getIcon());
            timeZoneValueLabel.setToolTipText(Messages.get("Timezone_not_recognized"));
            return;
        }
        timeZoneValueLabel.setIcon(null);
        timeZoneValueLabel.setToolTipText(null);
    }

    private void updateClockTask() {
        updateTaskState(clockTask);
    }

    private void updateTaskState(final ScheduledTask task) {
        // Example: all fields shown, not busy and the window visible starts the task. The compact
        // form, a busy login or a hidden window stops it.
        if (!showingAllFields) {
            task.stop();
            return;
        }
        if (busy) {
            task.stop();
            return;
        }
        if (getDialogWindow().isVisible()) {
            task.start();
            return;
        }
        task.stop();
    }

    protected void onWindowClosed() {
    }

    protected void onWindowClosing() {
    }

    protected void onMissingCredentials() {
        getErrorPanel().setVisible(true);
        relayout();
        // Focus goes to the first empty field: the user name when it is empty, otherwise the
        // password when it is empty.
        if (StringUtils.isEmpty(getLoginPanel().getUserNameText())) {
            getUserField().requestFocusInWindow();
            return;
        }
        if (StringUtils.isEmpty(getLoginPanel().getPasswordText())) {
            getPasswordField().requestFocusInWindow();
        }
    }

    protected void onLongUsername() {
        Dialogs.showMessage(getDialogWindow(),
            Messages.get("Username_is_invalid_too_long"),
            Messages.get("Invalid_username"));
        getLoginPanel().getUserNameField().requestFocusInWindow();
    }

    private void onSelectLanguage() {
        Locale oldLang = LocaleManager.getCurrentLocale();
        Window owner = getDialogWindow();
        Locale lang = (owner instanceof JDialog ? new LanguageDialog((JDialog) owner, oldLang) : new LanguageDialog((JFrame) owner, oldLang)).getSelection();
        // A cancelled dialog returns null, and picking the current language changes nothing. Only
        // a real change is saved, applied and reloaded.
        if (lang == null) {
            return;
        }
        if (oldLang.equals(lang)) {
            return;
        }
        LocaleManager.saveLocale(lang);
        LocaleManager.setLocale(lang);
        Messages.reload();
        updateTexts();
        // Button widths are computed again because the translated texts change their natural
        // widths.
        equalizeRegularButtons();
        equalizeButtonSizes();
        relayout();
    }

    /**
     * The same path as onSelectLanguage for a locale chosen elsewhere, except that the button
     * widths are not equalized again.
     */
    public void changeLocale(Locale locale) {
        Locale oldLang = LocaleManager.getCurrentLocale();
        if (locale == null) {
            return;
        }
        if (oldLang.equals(locale)) {
            return;
        }
        LocaleManager.saveLocale(locale);
        LocaleManager.setLocale(locale);
        Messages.reload();
        updateTexts();
        relayout();
    }

    protected void onSelectRegion() {
        final Region region = (Region) regionCombo.getSelectedItem();
        if (region != null) {
            RegionManager.getInstance().select(region);
            // Passes false and a null endpoint to the subclass after selecting the region in
            // RegionManager, so the subclass takes the host settings from the new region.
            applyHostSettings(false, null);
        }
    }

    protected void onShowAllFields() {
        showAllFields(true);
    }

    protected void showAllFields(final boolean showAllFields) {
        showingAllFields = showAllFields;
        // After a palette switch, the component UIs are refreshed and the window is packed before
        // the full form is shown.
        if (paletteChanged) {
            LookAndFeelRefresher.refresh(getDialogWindow());
            pack();
        }
        updateClockTask();
        getUserField().requestFocusInWindow();
        // The rest of the switch to all fields is left to ShowAllFieldsTask, which runs after the
        // current event.
        StringUtils.runLater(new ShowAllFieldsTask(this));
    }

    protected void onBrowse() {
        final JFileChooser chooser = new SettingsDirChooser(this, getSelectedSettingsDir());
        // JFileChooser.APPROVE_OPTION is 0, so only an approved choice is applied and remembered
        // as the last settings folder.
        if (0 == chooser.showDialog(getDialogWindow(), "OK")) {
            File selectedDir = chooser.getSelectedFile();
            if (selectedDir != null) {
                Settings.setLastSettingsDir(applySettingsDir(selectedDir));
            }
        }
    }

    protected void onLocateBrowserPath() {
        final String savedBrowserPath = browserPathField.getText();
        final JFileChooser browseProgramFileChooser =
                new BrowserPathChooser(this, StringUtils.isNotEmpty(savedBrowserPath) ? savedBrowserPath
                        : getSelectedSettingsDir(), Messages.get("Select_Browser_Path"));
        if (0 == browseProgramFileChooser.showDialog(getDialogWindow(), "OK")) {
            File selectedClient = browseProgramFileChooser.getSelectedFile();
            if (selectedClient != null) {
                final String browserPath = applyBrowserPath(selectedClient);
                Settings.setBrowserPath(Settings.getProfileName(), browserPath);
            }
        }
    }

    private String getSelectedSettingsDir() {
        if (getLoginType().usesSettingsDirList()) {
            return ((ConfigDirectory) settingsDirCombo.getSelectedItem()).getPath();
        }
        return settingsDirField.getText();
    }

    protected String applySettingsDir(File selectedDir) {
        final String settingsPath = selectedDir.getAbsolutePath();
        if (getLoginType().usesSettingsDirList()) {
            // In list mode the normalized path is added only when the model has no equal entry.
            // Selecting it fires SettingsDirListener. The absolute path, not the normalized one,
            // is returned.
            ConfigDirectory dir = new ConfigDirectory(PathUtil.normalize(settingsPath));
            DefaultComboBoxModel model = (DefaultComboBoxModel) settingsDirCombo.getModel();
            if (model.getIndexOf(dir) < 0) {
                model.addElement(dir);
            }
            settingsDirCombo.setSelectedItem(dir);
            return settingsPath;
        }
        settingsDirField.setText(settingsPath);
        return settingsPath;
    }

    protected String applyBrowserPath(File selectedClient) {
        final String programPath = selectedClient.getAbsolutePath();
        browserPathField.setText(programPath);
        return programPath;
    }

    protected void onDirSelected() {
        final String userSettingsDir = ((ConfigDirectory) settingsDirCombo.getSelectedItem()).getPath();
        File dirFile = new File(userSettingsDir);
        // The stored settings folder changes only for an existing directory. The profile's
        // settings are loaded before the folder is stored.
        if (dirFile.exists() & dirFile.isDirectory()) {
            final String profileName = Settings.getProfileName();
            new Settings().load(profileName);
            Settings.setSettingsDir(profileName, dirFile.getAbsolutePath());
        }
    }

    /**
     * Tells the user that there is no internet access and then shows the all
     * fields version of the dialog.
     */
    public void onInternetFailed() {
        final String profileName = Settings.getProfileName();
        // The owner is null while the window is hidden. The message is shown once per profile, and
        // the full form opens only when the window is visible.
        final Window owner = getDialogWindow().isVisible() ? getDialogWindow() : null;
        if (!Settings.isNoInternetNotified(profileName)) {
            Settings.setNoInternetNotified(profileName);
            Dialogs.showMessage(owner, Messages.get("No_Internet_Access"));
        }
        if (owner != null) {
            onShowAllFields();
        }
    }

    protected void onNoInternet() {
        final boolean noInternet = noInternetCheck.isSelected();
        hostLabel.setEnabled(!noInternet);
        portLabel.setEnabled(!noInternet);
        hostField.setEnabled(!noInternet);
        portField.setEnabled(!noInternet);
        // The lookup button follows the same no-internet state as the host and port fields.
        lookupButton.setEnabled(!getNoInternetCheck().isSelected());
    }

    /**
     * Tries to fill the proxy fields from the detected system proxy.
     */
    protected void detectProxy(boolean reportFailure) {
        ProxyConfig.getInstance().lookupProxy();
        final String host = ProxyConfig.getInstance().getProxyHost();
        final int port = ProxyConfig.getInstance().getProxyPort();
        // The fields are filled only when a host and a valid port were detected. A failure is
        // reported only when reportFailure is true, so the silent retry in saveProxySettings shows
        // no message.
        if (StringUtils.isNotEmpty(host) && StringUtils.isValidPort(port)) {
            hostField.setText(host);
            portField.setValue(port);
            return;
        }
        if (reportFailure) {
            Dialogs.showMessage(getDialogWindow(), Messages.get("Proxy_settings_could_not_be_retreived"));
        }
    }

    protected void initRegions() {
        // The listener is detached while the combo is refilled, because removeAllItems, addItem
        // and setSelectedItem fire events that would otherwise run onSelectRegion and
        // applyHostSettings.
        regionCombo.removeActionListener(regionListener);
        regionCombo.removeAllItems();
        for (Region region : RegionManager.getInstance().getRegions()) {
            regionCombo.addItem(region);
        }
        regionCombo.setSelectedItem(RegionManager.getInstance().getSelectedRegion());
        regionCombo.addActionListener(regionListener);
    }

    protected void updatePrivateWan() {
        boolean usePrivateWan = false;
        if (getLoginType().getConnection().isPrivateWan()) {
            // indexOf looks for the environment's connection in the server list by equality. When
            // no entry matches, the box stays clear and the combo stays disabled, even for a
            // private WAN connection.
            final int serverIndex = PrivateWanServers.SERVERS.indexOf(getLoginType().getConnection());
            if (serverIndex >= 0) {
                final ThrottleEntry server = PrivateWanServers.SERVERS.get(serverIndex);
                privateWanCombo.setSelectedItem(server);
                usePrivateWan = true;
            }
        }
        privateWanCheck.setSelected(usePrivateWan);
        privateWanCombo.setEnabled(usePrivateWan);
    }

    protected void updateCookbookMode() {
        if (!isCookbookShown()) {
            return;
        }
        // The combo is synced only when the cookbook row is shown.
        cookbookModeCombo.setSelectedItem(getLoginType().getCookbookMode());
    }

    protected static void resetLocale() {
        final Locale defaultLocale = LocaleSupport.getDefaultLocale();
        LocaleManager.saveLocale(defaultLocale);
        LocaleManager.setLocale(defaultLocale);
    }

    /**
     * Saves the user name history of this dialog.
     */
    protected void saveUserHistory(boolean addCurrentUser) {
        // The current name is added only when the panel remembers user names and the caller asks
        // for it. The history is saved in every case.
        if (getLoginPanel().isRememberUserName() && addCurrentUser) {
            getLoginType().getUserHistory().setEntry(getLoginPanel().getUserNameText());
        }
        Settings.saveUserHistory(Settings.getProfileName(), getLoginType().getUserHistory());
    }

    protected void saveProxySettings() {
        if (!isProxySupported()) {
            return;
        }
        String host = hostField.getText();
        int port = portField.getIntValue();
        final boolean noInternet = noInternetCheck.isSelected();
        boolean validProxy = ProxyConfig.getInstance().isValidProxy(host, port);
        // An invalid proxy starts one silent auto-detection, when the platform supports it, and
        // the fields are read again afterwards.
        if (!validProxy && StringUtils.isProxyAutoDetectAvailable()) {
            detectProxy(false);
            host = hostField.getText();
            port = portField.getIntValue();
        }
        validProxy = ProxyConfig.getInstance().isValidProxy(host, port);
        // Three outcomes. A still invalid proxy clears the HTTP proxy and stores an empty host and
        // port 0. No internet clears it but keeps the entered values. Otherwise the entered proxy
        // is set.
        if (!validProxy) {
            host = "";
            port = 0;
            ProxyConfig.getInstance().clearHttpProxy("no valid proxy is present (passing on " + host + ":" + port + ")");
        } else if (noInternet) {
            ProxyConfig.getInstance().clearHttpProxy("no internet checkbox is selected");
        } else {
            ProxyConfig.getInstance().setHttpProxy(host, port);
        }
        getLoginType().setNoInternet(noInternet);
        if (noInternet) {
            LOG.info("No internet connectivity");
        }
        Settings.saveProxy(Settings.getProfileName(), host, port, noInternet);
        // In gateway mode the proxy is also written to the ini file, not only to the profile.
        if (Settings.isGatewayMode()) {
            Settings.saveProxy(Settings.getIniFile(), host, port, noInternet);
        }
    }

    protected void applySettingsDirSelection() {
        // The path is normalized and trimmed. An empty result falls back to the default folder,
        // and the folder is created before it is used.
        String settingsDir = PathUtil.normalize(getSelectedSettingsDir());
        if (settingsDir != null) {
            settingsDir = settingsDir.trim();
        }
        if (StringUtils.isEmpty(settingsDir)) {
            settingsDir = SettingsDirs.getDefaultDir();
        }
        new File(settingsDir).mkdirs();

        // The settings are reloaded only when the folder changes. A LoginContext environment is
        // told about the new folder before that reload.
        if (!SettingsDirs.isActive(settingsDir)) {
            if (getLoginType() instanceof LoginContext) {
                getLoginType().setSettingsDir(settingsDir);
            }
            Settings.reload();
            LOG.info("Original ini file is " + Settings.getIniFile());
        }
        SettingsDirs.setDir(settingsDir);
        LOG.info("Setting dir is " + settingsDir);
    }

    protected void onPrivateWanSelection() {
        ThrottleEntry server = (ThrottleEntry) privateWanCombo.getSelectedItem();
        onPrivateWanChanged(privateWanCheck.isSelected(), server);
    }

    public void onShown(boolean startOption) {
        // The startup order follows: the start option is recorded first because initSsl reads it,
        // and the texts are set before initButtons measures widths. With auto-login, the login
        // button is clicked before the window is shown.
        this.startOption = startOption;
        StartupSupport.init(getLoginType());
        initComponents();
        initListeners();
        updateTexts();
        initButtons();
        setResizable(false);
        resetBorderFlag();
        buildContent();
        relayout();
        getUserField().requestFocusInWindow();
        afterInit();
        applyLoginRecord(getLoginArguments());
        if (getLoginArguments().isAutoLogin()) {
            clickLogin();
        }
        scheduleRelayout();
        positionWindow();
        setVisible(true);
        scheduleStart();
    }

    protected void scheduleStart() {
        // The default start runs 50 ms after onShown has shown the window.
        scheduleStartAfter(50);
    }

    protected void scheduleStartAfter(int delay) {
        ScheduledTask.once(delay, new DelayedStartTask(this, delay)).start();
    }

    public void clickLogin() {
        getLoginButton().doClick();
    }

    protected boolean isRegionSelectorShown() {
        // The region selector appears only when RegionManager offers a choice and all fields are
        // shown.
        return RegionManager.getInstance().isRegionSelectable() && isShowingAllFields();
    }

    private static boolean isProxySupported() {
        return !StringUtils.isRestricted();
    }

    protected void registerRegularButton(AbstractButton button) {
        if (!regularButtons.contains(button)) {
            regularButtons.add(button);
        }
    }

    protected void toggleAdvancedPanel() {
        // The visibility follows the toggle. Layout runs now and again later, after any size
        // changes queued by the toggle have been applied.
        advancedPanel.setVisible(advancedToggle.isSelected());
        relayout();
        scheduleRelayout();
    }

    protected void addCheckBoxRow(JCheckBox checkBox, JLabel helpLabel) {
        JPanel panel = createCheckBoxPanel(checkBox, helpLabel);
        // Only the first check box row after resetBorderFlag gets the GAP_MINIMAL top border,
        // which separates the check boxes from the rows above.
        if (!borderApplied) {
            panel.setBorder(BorderFactory.createEmptyBorder(GAP_MINIMAL, 0, 0, 0));
            borderApplied = true;
        }
        getFormPanel().addRow(new JLabel(), panel, new JLabel());
    }

    /** The rows above the user name: the language flags and, with all fields, settings and time zone. */
    protected void addHeaderRows(FormBuilder layout) {
        addLanguageRowTo(layout);
        if (isShowingAllFields()) {
            layout.addRow(getSettingsLabel(), getSettingsDirComponent(), new JLabel());
            layout.addRow(getTimeZoneLabel(), getTimeZoneValueLabel(), getTimeZoneButton());
        }
    }

    void addCheckBoxRowTo(FormBuilder layout, JCheckBox checkBox, JLabel helpLabel) {
        JPanel panel = createCheckBoxPanel(checkBox, helpLabel);
        if (!borderApplied) {
            panel.setBorder(BorderFactory.createEmptyBorder(GAP_MINIMAL, 0, 0, 0));
            borderApplied = true;
        }
        // Like addCheckBoxRow, but the panel spans the wide column of the given FormBuilder.
        layout.addWideRow(new JLabel(), panel);
    }

    public void setEnabledIfIdle(boolean enabled) {
        // Ignored while busy, so a login in progress cannot be re-enabled from outside.
        // setGuiEnabled is the call that ends the busy state.
        if (busy) {
            return;
        }
        setGuiEnabled(enabled);
    }

    public void setGuiEnabled(boolean enabled) {
        busy = !enabled;
        if (enabled) {
            getContentPane().setCursor(savedCursor);
        } else {
            // The frame's cursor is saved before the wait cursor is set, and enabling the form
            // puts it back.
            savedCursor = getCursor();
            getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        getUserField().setEnabled(enabled);
        getPasswordField().setEnabled(enabled);
        getLoginPanel().setBusy(!enabled);
        paletteCombo.setEnabled(enabled);
        getTradingModeCombo().setEnabled(enabled);
        getSslCheckBox().setEnabled(enabled);
        regionCombo.setEnabled(enabled);
        noInternetCheck.setEnabled(enabled);
        languageButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        timeZoneButton.setEnabled(enabled);
        privateWanCheck.setEnabled(enabled);
        // The server combo is enabled only while the form is enabled and the private WAN box is
        // ticked.
        privateWanCombo.setEnabled(enabled && privateWanCheck.isSelected());
        updateLoginButtonState();
        getLoginPanel().updateLabels();

        if (enabled) {
            getLoginPanel().onEnabled();
        }

        updateClockTask();
    }

    protected boolean checkLoginFrequency() {
        long timeRemaining = getRemainingWaitSeconds();
        String timeLeft = null;
        // Example: 125 seconds gives "2 minutes & 5 seconds", 45 gives "45 seconds" and 120 gives
        // "2 minutes". The method returns true, after showing the message, only when a wait
        // remains.
        if (timeRemaining != 0) {
            long timeInMins = timeRemaining / 60;
            long timeInSecs = timeRemaining % 60;
            if (timeInMins <= 0) {
                timeLeft = timeInSecs + " " + Messages.get("seconds");
            } else if (timeInSecs > 0) {
                timeLeft = timeInMins + " " + Messages.get("minutes") + " & "
                        + timeInSecs + " " + Messages.get("seconds");
            } else {
                timeLeft = timeInMins + " " + Messages.get("minutes");
            }
        }
        if (timeLeft != null) {
            Dialogs.showMessage(getDialogWindow(),
                StringUtils.format(Messages.get("Frequent_Login"), new String[] { timeLeft }));
        }
        return timeLeft != null;
    }

    // returns the amount of time before a login attempt is allowed, in seconds
    private long getRemainingWaitSeconds() {
        final String fileName = getFailFrequencyFile();
        File f = new File(fileName);
        long lastFailTime = 0;
        int numFails = 0;
        // The file holds the time of the last failure in milliseconds on its first line and the
        // failure count on its second. A missing file or a read or parse error means no wait.
        if (!f.exists()) {
            return 0;
        }

        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            String sTime = reader.readLine();
            if (sTime != null && sTime.length() != 0) {
                lastFailTime = Long.parseLong(sTime.trim());
            }
            String sFails = reader.readLine();
            if (sFails != null && sFails.length() != 0) {
                numFails = Integer.parseInt(sFails.trim());
            }
            reader.close();
        } catch (Exception x) {
            LOG.error("Read file " + fileName + " failed", x);
            return 0;
        }

        return computeWaitSeconds(numFails, lastFailTime);
    }

    private static long computeWaitSeconds(int numFails, long lastFailTime) {
        long timeDiff = System.currentTimeMillis() - lastFailTime;
        long waitTime = 0;

        if (lastFailTime != 0 && numFails != 0) {
            // Example: 5 failures 20 s ago give 40 s, and 10 failures 100 s ago give 200 s. Three
            // or fewer failures, or failures older than their window, give no wait.
            if (numFails > 3 && numFails < 9) {
                // up to 1 minute
                if (timeDiff <= 60 * 1000) {
                    waitTime = 60 - (timeDiff / 1000);
                }
            } else if (numFails >= 9) {
                // up to 5 minutes
                if (timeDiff <= 5 * 60 * 1000) {
                    waitTime = 5 * 60 - (timeDiff / 1000);
                }
            }
        }

        if (waitTime > 5 * 60) {
            LOG.error("Login wait time for failed login unexpectedly exceeds 5 minutes ("
                    + waitTime + " in seconds).");
        }

        // A failure time in the future makes timeDiff negative. That raises the wait above the
        // window, for example 70 s for 5 failures 10 s in the future, and the wait is then capped
        // at 300.
        if (timeDiff < 0) {
            LOG.error(
                "login expression (currentTime - lastLoginTime) unexpectedly produced negative value: "
                        + timeDiff);
        }

        return Math.min(5 * 60, waitTime);
    }

    public void recordFailedLogin() {
        final String fileName = getFailFrequencyFile();
        int numFails = 0;

        try {
            File f = new File(fileName);
            if (!f.exists()) {
                f.createNewFile();
            } else {
                // The first line, the old time, is skipped. Only the count is carried over.
                BufferedReader reader = new BufferedReader(new FileReader(fileName));
                reader.readLine();
                String sFails = reader.readLine();
                if (sFails != null && sFails.length() != 0) {
                    numFails = Integer.parseInt(sFails.trim());
                }
                reader.close();
            }

            // The file is rewritten with the current time and the count plus one: a file holding 3
            // becomes 4, and a new file starts at 1.
            FileOutputStream writer = new FileOutputStream(fileName);
            String currentTime = Long.toString(System.currentTimeMillis());
            writer.write((currentTime + "\r\n").getBytes());
            numFails++;
            writer.write((numFails + "\r\n").getBytes());
            writer.close();

        } catch (IOException x) {
            LOG.error(
                "Could not read/write to the loginFailFrequency.txt file", x);
        }
    }

    public void clearFailedLogins() {
        final String fileName = getFailFrequencyFile();
        File f = new File(fileName);
        if (!f.exists()) {
            return;
        }
        // When the delete fails, FailFileDeleteTask is passed to StringUtils.runLater to retry it.
        if (!f.delete()) {
            // retry the deletion later
            StringUtils.runLater(new FailFileDeleteTask(this, fileName));
        }
    }

    private String getFailFrequencyFile() {
        // The file lives under the login environment's paths, so each environment keeps its own
        // count.
        return getLoginType().getFilePath("loginFailFrequency.txt");
    }

    protected void applyLoginRecord(LoginRecord arguments) {
        if (StringUtils.isNotEmpty(arguments.getUserName())) {
            getUserField().setText(arguments.getUserName());
        }
        if (StringUtils.isNotEmpty(arguments.getPassword())) {
            getPasswordField().setText(arguments.getPassword());
            passwordPrefilled = true;
        }
        // The document listeners are added after the prefill, so filling in the record does not
        // fire them.
        getUserField().getDocument().addDocumentListener(getDocumentListener());
        getPasswordField().getDocument().addDocumentListener(getDocumentListener());
        updateLoginButtonState();
    }

    protected void updateLoginButtonState() {
        final JButton button = getLoginButton();
        // Checks in order: a changed update channel, busy, invalid credentials, then the private
        // WAN checker. The first check that blocks disables the button, and with no checker the
        // button is enabled.
        if (INSTALL4J_UPDATABLE && isChannelChanged()) {
            button.setEnabled(false);
            return;
        }
        if (busy) {
            button.setEnabled(false);
            return;
        }
        if (isLoginBlocked()) {
            button.setEnabled(false);
            return;
        }
        if (loginValidation == null) {
            button.setEnabled(true);
            return;
        }
        button.setEnabled(loginValidation.isChecked());
    }

    protected boolean isPaperSelected() {
        return getTradingModeSwitch().isPaperSelected();
    }

    protected void applyLoginButtonColor(final JButton button) {
        // The live color is used whenever paper is not selected on the switch.
        if (!isPaperSelected()) {
            button.setBackground(UIManager.getColor("LoginButtonlive.background"));
        } else {
            button.setBackground(UIManager.getColor("LoginButtonpaper.background"));
        }
    }

    protected boolean isLoginBlocked() {
        return !(isUserNameValid() && isPasswordReady());
    }

    protected boolean isUserNameValid() {
        final String userName = getLoginPanel().getUserNameText();
        boolean valid;
        // In e-mail mode only an e-mail passes. Otherwise a plain user name passes, and failing
        // that an allowed e-mail or an alias passes. A disabled user field or an empty name always
        // fails.
        if (getLoginPanel().isEmailMode()) {
            valid = LoginRecord.isValidEmail(userName);
        } else {
            valid = LoginRecord.isValidUserName(userName);
            if (!valid) {
                if (UrlSettings.isEmailLoginAllowed() && LoginRecord.isValidEmail(userName)) {
                    valid = true;
                } else if (UrlSettings.isAliasLoginAllowed() && LoginRecord.isValidAlias(userName)) {
                    valid = true;
                } else {
                    valid = LoginRecord.isValidAlias(userName);
                }
            }
        }

        if (!valid) {
            return false;
        }
        if (!getUserField().isEnabled()) {
            return false;
        }
        return StringUtils.isNotEmpty(getLoginPanel().getUserNameText());
    }

    private boolean isPasswordReady() {
        return getLoginPanel().canSubmit() || allowsEmptyPassword();
    }

    protected void onPaletteChanged() {
        // The name is recorded first. The switch to it happens later through the theme manager,
        // and PaletteAppliedTask runs once it has been applied.
        paletteName = ((IPalletManager$Palette) paletteCombo.getSelectedItem()).paletteName();
        if (paletteSwitcher != null) {
            final Runnable onPaletteApplied = new PaletteAppliedTask(this);
            paletteSwitcher.showWindowLater(getDialogWindow(), paletteName, onPaletteApplied);
            paletteChanged = true;
        }
    }

    public void rebuild() {
        // RebuildTask goes to StringUtils.runLater before the content pane is emptied and laid
        // out, and the user field gets focus through invokeLater.
        StringUtils.runLater(new RebuildTask(this));
        getContentPane().removeAll();
        resetBorderFlag();
        relayout();
        if (LoginDialogManager.isEnabled()) {
            setVisible(true);
        }
        StringUtils.invokeLater(this::focusUserName);
    }

    protected final static JLabel createPaddedLabel() {
        final JLabel label = new JLabel();
        label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        return label;
    }

    public LoginMode getLoginMode() {
        final boolean tradingModeSupported = supportsTradingMode();
        // E-mail mode is checked first, so it wins over the trading-mode distinction.
        if (getLoginPanel().isEmailMode()) {
            return LoginMode.DEMO_EMAIL;
        }
        return tradingModeSupported ? LoginMode.REGULAR_LOGIN : LoginMode.REGULAR_LOGIN_WITHOUT_TRDING_MODE;
    }

    private static void applyTimeZone(Object selectedTimeZoneItem) {
        if (selectedTimeZoneItem == null) {
            return;
        }
        final String selectedTimeZoneString = selectedTimeZoneItem.toString();
        // Takes the text after the last ")" plus one separator character and turns spaces into
        // underscores. For example "(UTC-05:00) America/New York" becomes "America/New_York". An
        // ID that TimeZones rejects changes nothing.
        final String selectedTimeZoneID =
                selectedTimeZoneString.substring(
                    selectedTimeZoneString.lastIndexOf(")") + 2).replaceAll(" ", "_");

        final TimeZone timeZone = TimeZone.getTimeZone(selectedTimeZoneID);
        if (!TimeZones.isValid(selectedTimeZoneID, timeZone)) {
            return;
        }
        // The zone is applied through StartupSupport and then stored in the settings.
        StartupSupport.setTimeZone(timeZone);
        LOG.info("Default timezone:" + ZoneId.systemDefault().getId());
        Settings.setTimeZone(timeZone.getID());
    }

    private static void configureTradingModeSwitch(final String message, final Runnable callback) {
        // Works on the shared static switch, so the last frame constructed receives the message
        // and callback.
        tradingModeSwitch.setMessage(message);
        tradingModeSwitch.setCallback(callback);
    }

    @Override
    public void dispose() {
        // The stats reporter is stopped after the frame is disposed.
        super.dispose();
        statsReporter.stop();
    }

    protected static boolean isEmailLoginAllowed() {
        return UrlSettings.isEmailLoginAllowed();
    }

    private void focusUserName() {
        getUserField().requestFocusInWindow();
    }

    private void onBeeUserSelected(ActionEvent e) {
        String selectedItem = (String) beeUserCombo.getSelectedItem();
        // The edit entry opens the editor and refills the combo when the dialog returns users. The
        // none entry clears the selection in SettingsDirs.
        if (BeeUserStore.EDIT_LABEL.equals(selectedItem)) {
            selectedBeeUser = null;
            LOG.info("Edit BEE Users List");
            final BeeUserEditDialog dialog = new BeeUserEditDialog(this, beeUserStore.getSortedUsers());
            dialog.setVisible(true);

            Vector users = dialog.getUsers();
            if (users != null) {
                beeUserStore.replaceUsers(users);
                beeUserStore.fillCombo(beeUserCombo);
            }
            return;
        }

        if (BeeUserStore.NONE_LABEL.equals(selectedItem)) {
            selectedBeeUser = null;
            SettingsDirs.setBeeUser(null);
            LOG.info("BEE User set to none");
            return;
        }

        BeeUser parsedBeeUser = new BeeUser(selectedItem);
        // A parsed entry counts only when complete. Otherwise SettingsDirs gets null, and the log
        // shows "null".
        selectedBeeUser = parsedBeeUser.isComplete() ? parsedBeeUser : null;
        if (selectedBeeUser != null) {
            beeUserStore.moveToFront(selectedBeeUser);
        }
        SettingsDirs.setBeeUser(selectedBeeUser);

        LOG.info(
            "BEE User selected: input={}, parsed_entry={}",
            selectedItem, (selectedBeeUser == null) ? "null" : selectedBeeUser.toLoginString());
    }

    private static void applySmallButtonColors(JButton button) {
        button.setBackground(UIManager.getColor("ModernsmallButton.background"));
        button.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
    }

    private static void openHelpLink(ActionEvent e) {
        UrlSettings.HELP_LINK.open();
    }

    /**
     * Package-level accessors from here on let the listener and task classes reach private state
     * without widening its visibility.
     */
    static void invokeUpdateTimeZone(LoginFrame frame) {
        frame.updateTimeZone();
    }

    static TooltipRedispatcher getTooltipRedispatcher(LoginFrame frame) {
        return frame.tooltipRedispatcher;
    }

    static JComboBox timeZoneComboOf(LoginFrame frame) {
        return frame.timeZoneCombo;
    }

    static void invokeApplyTimeZone(Object selectedTimeZoneItem) {
        applyTimeZone(selectedTimeZoneItem);
    }

    static ScheduledTask getLoginTimer(LoginFrame frame) {
        return frame.clockTask;
    }

    static GstatMessageMgr statsReporterOf(LoginFrame frame) {
        return frame.statsReporter;
    }

    static JButton languageButtonOf(LoginFrame frame) {
        return frame.languageButton;
    }

    static void invokeSelectLanguage(LoginFrame frame) {
        frame.onSelectLanguage();
    }

    /** Null until a view holds the language selector. */
    static DialogHelper languageContextOf(LoginFrame frame) {
        // Returns null until setLoginView binds the helper to a panel.
        return frame.dialogHelper.getPanel() == null ? null : frame.dialogHelper;
    }

    static JComboBox localeComboOf(LoginFrame frame) {
        return frame.languageCombo;
    }

    static LoginTabPanel getLoginViewOf(LoginFrame frame) {
        return frame.sessionStatus;
    }

    static JLabel getRootPanel(LoginFrame frame) {
        return frame.settingsLabel;
    }

    static JButton sizeReferenceOf(LoginFrame frame) {
        return frame.lookupButton;
    }

    static JTextPane moreOptionsPaneOf(LoginFrame frame) {
        return frame.moreOptionsPane;
    }

    static JTextPane getFooterPane(LoginFrame frame) {
        return frame.demoPane;
    }

    static IAutoUpdateService updaterOf(LoginFrame frame) {
        return frame.autoUpdateService;
    }

    static Logger getLogger() {
        return LOG;
    }

    static JCheckBox getWanCheckbox(LoginFrame frame) {
        return frame.privateWanCheck;
    }

    static JComboBox getRegionCombo(LoginFrame frame) {
        return frame.privateWanCombo;
    }

    static void resetFields(LoginFrame frame) {
        // Starts a new private WAN checker through restartLoginValidation, and the login button
        // state follows it.
        frame.restartLoginValidation();
    }

    static JLabel getWanLabel(LoginFrame frame) {
        return frame.privateWanHelpLabel;
    }

    static WanLoginChecker getWanLoginChecker(LoginFrame frame) {
        return frame.loginValidation;
    }

    static WanLoginChecker setWanLoginChecker(LoginFrame frame, WanLoginChecker validation) {
        frame.loginValidation = validation;
        return validation;
    }

    static JComboBox getCookbookCombo(LoginFrame frame) {
        return frame.cookbookModeCombo;
    }

    static void invokeSelectTimeZone(LoginFrame frame) {
        frame.onSelectTimeZone();
    }

    static void invokeUpdateApplyRestartButton(LoginFrame frame) {
        frame.updateApplyRestartButton();
    }

    static void invokeRelayout(LoginFrame frame) {
        frame.relayout();
    }

    static String liveTradingText() {
        return getLiveTradingText();
    }

    static String resolveMode(String tradeMode) {
        return getTradingModeText(tradeMode);
    }

    static void launchWithMode(String message, Runnable callback) {
        configureTradingModeSwitch(message, callback);
    }

    static boolean isInteractive() {
        return isTestMode();
    }

    static boolean isNonInteractive() {
        return !isInteractive();
    }

    /**
     * Guard of LoginPanel: true keeps its normal path, where e-mail names and the demo-request mode
     * disable the password field and need no password, and the demo types need an e-mail.
     */
    static boolean isPrivateWanDefault() {
        return true;
    }

    static void resetWanState(LoginFrame frame) {
        frame.onPrivateWanSelection();
    }

    static void toggleFields(LoginFrame frame) {
        frame.toggleAdvancedPanel();
    }

    public static void setChecksEnabled(boolean enabled) {
        // Static, so it applies to every frame. The static block turns it on when the class loads.
        LoginFrame.checksOn = enabled;
    }

    public static boolean isTestMode() {
        // Returns the flag that setChecksEnabled set last.
        return checksOn;
    }

    /**
     * Guards of the dialogs and their labels (AuthWindow, BaseGroupDialog/Frame, BeeEntryDialog,
     * TimeZoneDialog, StyledLabel, ThemedPanel): not in test mode, the path their comments call normal.
     */
    static boolean isDialogTestMode() {
        return false;
    }

    static boolean isDialogNotTestMode() {
        return !isDialogTestMode();
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }
}
