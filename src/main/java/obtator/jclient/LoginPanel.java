/*
 * Holds the login form's Swing widgets and sets their text, enabled state and field flag. It works
 * from the typed user name, an email-mode flag, a password-reset flag, and LoginFrame's test-mode
 * and private-WAN switches. addActionListeners wires Enter handling and sends each user name edit
 * to refreshState. ShowDemoDialogTask, RestoreFieldTask and ValueChangeHandler reach the private
 * state through the static peek methods.
 */
package obtator.jclient;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.autorestart.AutoRestartStore;
import obtator.jclient.login.ComponentList;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.SettingsDirectory;
import obtator.jclient.login.StartupSupport;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.KeyHandler;
import obtator.jtscomponents.plaf.FieldActionCallback;
import obtator.jutils.StringUtils;
import obtator.ji18n.Messages;
import obtator.trader.common.IconResources;
import obtator.trader.common.document.AllowedCharDocument;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.document.WatermarkPasswordField;
import obtator.trader.common.url.BeeDemoType;
import obtator.trader.common.url.MiscUrls;
import obtator.jutils.inputmethod.LoginFieldStyler;

public class LoginPanel
{
	private final JLabel userNameLabel = new JLabel();
	private final JLabel passwordLabel = new JLabel();
	private final JLabel tradingModeLabel = new JLabel();
	private final JComboBox<LoginFrame.TradingMode> tradingModeCombo = new JComboBox<>();
	/**
	 * Passed through the icon styler; the watermark updates below apply only while it is a
	 * LauncherTextField.
	 */
	private final JTextField userNameField = LoginFieldStyler.ICON_STRATEGY.apply(LauncherTextField.createWithWatermark(100, 15,
			false, Messages.get("User_Name")));
	private final JPasswordField passwordField = (JPasswordField) LoginFieldStyler.ICON_STRATEGY.apply(new WatermarkPasswordField(
			100, 15, false, Messages.get("Password")));
	private final JLabel demoTypeLabel = new JLabel();
	private final JComboBox<BeeDemoType> demoTypeCombo = new JComboBox<>();
	/**
	 * Demo account list; its size decides whether the chooser opens in test mode and whether the
	 * user name field's flag is set. It is null with the no-argument constructor.
	 */
	private final ComponentList demoTypeModel;
	private final KeyHandler demoListener;
	/**
	 * The caller's demo-type handler wrapped in ValueChangeHandler, so each choice also refreshes
	 * the user name field's flag.
	 */
	private final KeyHandler demoTypeListener;
	/**
	 * Set as the user name field's delegate only in test mode; it calls showDemoTypeDialog.
	 */
	private final FieldActionCallback enterListener = new FieldActionHandler(this);
	/**
	 * Window holding the migrate-settings controls that refreshState updates; null with the
	 * no-argument constructor.
	 */
	private final LoginWindow host;
	private String savedPassword;
	/**
	 * Name typed before RestoreFieldTask replaced it with a demo account key; put back when the
	 * mode switches again.
	 */
	private String savedUserName;
	private boolean emailMode = false;
	private boolean passwordReset = false;

	public JLabel getUserNameLabel()
	{
		return userNameLabel;
	}

	public JLabel getPasswordLabel()
	{
		return passwordLabel;
	}

	protected JLabel getDemoTypeLabel()
	{
		return demoTypeLabel;
	}

	protected JComboBox<BeeDemoType> getDemoTypeCombo()
	{
		return demoTypeCombo;
	}

	public JLabel getTradingModeLabel()
	{
		return tradingModeLabel;
	}

	public JComboBox<LoginFrame.TradingMode> getTradingModeCombo()
	{
		return tradingModeCombo;
	}

	public JTextField getUserNameField()
	{
		return userNameField;
	}

	public JPasswordField getPasswordField()
	{
		return passwordField;
	}

	public void setEmailMode(boolean ON)
	{
		emailMode = ON;
		refreshState();
	}

	public String getPasswordText()
	{
		// Trimmed, so a password made only of spaces reads as empty.
		return new String(passwordField.getPassword()).trim();
	}

	/**
	 * Outside test mode the result is whether the password document is an AllowedCharDocument. In
	 * test mode it must be one, and its writer must also be idle.
	 */
	public boolean isPasswordAcceptable()
	{
		boolean trigger = LoginFrame.isNotTestMode();
		boolean filter = passwordField.getDocument() instanceof AllowedCharDocument;

		if (!trigger)
		{
			if (!filter)
				return false;

			filter = ((AllowedCharDocument) passwordField.getDocument()).isWriterIdle();
		}

		return trigger ? (filter) : (filter ? true : false);
	}

	public void setPasswordReset(boolean passwordChanging)
	{
		this.passwordReset = passwordChanging;
	}

	public boolean isEmailMode()
	{
		return emailMode;
	}

	public LoginPanel()
	{
		this(null, null, null, null);
	}

	public LoginPanel(final LoginWindow w, final ComponentList l, final KeyHandler demoHandler, final KeyHandler demoTypeHandler)
	{
		this.host = w;
		this.demoTypeModel = l;
		this.demoListener = demoHandler;
		this.demoTypeListener = new ValueChangeHandler(this, demoTypeHandler);

		// In test mode the user name field's action is routed to FieldActionHandler.
		if (LoginFrame.isTestMode())
		{
			if (userNameField instanceof LauncherTextField)
				((LauncherTextField) this.userNameField).setDelegate(enterListener);
		}

		this.demoTypeCombo.setRenderer(new UrlListCellRenderer());
	}

	public void showDemoTypeDialog()
	{
		StringUtils.runOnEventThread(new ShowDemoDialogTask(this));
	}

	public void onModeSwitch()
	{
		StringUtils.runOnEventThread(new RestoreFieldTask(this));
	}

	/**
	 * In test mode, true only when private WAN is the default and the text is an e-mail per
	 * LoginRecord.isEmail. Outside test mode, the private-WAN default alone decides, whatever is
	 * typed.
	 */
	public boolean isUserNameValid()
	{
		String name = userNameField.getText();
		boolean trigger = LoginFrame.isTestMode();
		boolean filter = LoginFrame.isPrivateWanDefault();

		if (trigger)
		{
			if (!filter)
				return false;

			filter = LoginRecord.isEmail(name);
		}

		return trigger ? (filter ? true : false) : (filter);
	}

	public BeeDemoType getSelectedDemoType()
	{
		int i = getDemoTypeCombo().getSelectedIndex();

		return i < 0 ? null : getDemoTypeCombo().getItemAt(i);
	}

	/**
	 * A selected demo type is needed in every case. In test mode it also needs a valid user name
	 * and additional demo users from MiscUrls; outside test mode it needs only isUserNameValid.
	 */
	public boolean isLoginReady()
	{
		boolean trigger = LoginFrame.isNotTestMode();
		boolean filter = isUserNameValid();

		if (!trigger)
		{
			if (!filter)
				return false;

			filter = MiscUrls.hasAdditionalDemoUsers();
		}

		return (filter && getSelectedDemoType() != null);
	}

	/**
	 * Outside test mode returns the private-WAN default. In test mode with private WAN, a typed
	 * e-mail allows submitting, email mode without an e-mail blocks it, and otherwise a non-blank
	 * password is needed. Without private WAN, only the password counts.
	 */
	public boolean canSubmit()
	{
		boolean flag = LoginFrame.isNotTestMode();
		String name = userNameField.getText();
		boolean checkUserName = LoginRecord.isEmail(name);
		boolean trigger = LoginFrame.isPrivateWanDefault();
		boolean frontState = trigger;

		if (!flag)
		{
			if (trigger)
			{
				frontState = checkUserName;

				if (flag)
					return frontState;

				if (frontState)
					return checkUserName;

				frontState = emailMode;

				if (!flag)
				{
					if (frontState)
						return checkUserName;

					frontState = StringUtils.isBlank(passwordField.getPassword());
				}
			}
			else
				frontState = StringUtils.isBlank(passwordField.getPassword());
		}

		return flag ? (frontState) : (!frontState);
	}

	public String getUserNameText()
	{
		boolean trigger = LoginFrame.isTestMode();
		String text = userNameField.getText();
		String name = trigger ? ((text != null) ? text.trim() : null) : (text);

		return name;
	}

	/**
	 * Each call adds another set of listeners. Enter in the user name goes through
	 * EnterKeyListener, which may move focus to the password first; Enter in the password reaches
	 * the listener directly.
	 */
	public void addActionListeners(ActionListener listener)
	{
		this.userNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.tradingModeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		userNameField.addActionListener(new EnterKeyListener(this, listener));
		passwordField.addActionListener(listener);

		userNameField.getDocument().addDocumentListener(new FieldChangeListener(this));
	}

	/**
	 * Launches only in test mode. The mode is "p" or "l" from the auto-restart settings when
	 * supported and present, else the default settings' mode. It is resolved by
	 * LoginFrame.resolveMode and passed with r to launchWithMode; for example, paper-mode
	 * auto-restart starts from "p".
	 */
	public void runAfterLoginCheck(Runnable r)
	{
		String mode = null;

		boolean flag = LoginFrame.isNotTestMode();

		if (AutoRestartStore.isAutoRestartSupported())
		{
			AutoRestartDescriptor d = JtsSettings.getInstance().getAutoRestart();

			if (!flag)
			{
				if (d != null)
					mode = (d.isPaperMode() ? "p" : "l");
			}
			else
				mode = (d.isPaperMode() ? "p" : "l");
		}

		String launchMode = mode;

		if (!flag)
		{
			if (launchMode == null)
				mode = SettingsStore.getMode(SettingsStore.getDefault());

			launchMode = LoginFrame.resolveMode(mode);
		}

		if (!flag)
		{
			if (StartupSupport.isInstall4jInstaller())
			{
				String paperMode = "p";
			}

			LoginFrame.launchWithMode(launchMode, r);
		}
	}

	public void handleComponent(JComponent c)
	{
	}

	public void refreshState()
	{
		boolean flag = LoginFrame.isNotTestMode();

		// Outside test mode the checkbox is enabled when settings exist for the name. In test mode
		// it is enabled only when none exist yet, and the tooltip and icon show which case holds.
		if (flag || host != null)
		{
			boolean s = SettingsDirectory.hasSettings(getUserNameText());

			host.getMigrateSettingsCheckBox().setEnabled(flag ? s : !s);

			if (flag)
			{
				host.getMigrateSettingsLabel().setIcon((Icon) UIManager.get("ModerninfoIcon"));
			}
			else if (s)
			{
				host.getMigrateSettingsLabel().setToolTipText(Messages.get("Migrate_settings_tip_settings_exist"));
				host.getMigrateSettingsLabel().setIcon(IconResources.SETTINGS_EXIST.getIcon());
			}
			else
			{
				host.getMigrateSettingsLabel().setToolTipText(Messages.get("Migrate_settings_tip"));
				host.getMigrateSettingsLabel().setIcon((Icon) UIManager.get("ModerninfoIcon"));
			}
		}

		boolean privateWAN = LoginFrame.isPrivateWanDefault();

		if (!flag)
		{
			/*************** SOF Private WAN **********************/

			if (privateWAN)
			{
				// The field flag is on only in email mode with a non-empty account list, the same
				// rule ValueChangeHandler applies.
				if (userNameField instanceof LauncherTextField)
				{
					LauncherTextField tf = (LauncherTextField) userNameField;

					tf.setFlag(emailMode && (demoTypeModel.size() > 0));
				}

				String text = userNameField.getText();

				// The password is usable only with no pending reset, email mode off and a text
				// that is not an e-mail.
				passwordField.setEnabled((passwordReset || emailMode) ? false : !LoginRecord.isEmail(text));

				// Example: the "Email" key is used when email mode is on or the typed text is an
				// e-mail, and "User_Name" otherwise.
				String name = !LoginRecord.isEmail(text) && !emailMode ? Messages.get("User_Name") : Messages.get("Email");

				if (userNameField instanceof LauncherTextField)
					((LauncherTextField) userNameField).setWatermark(name);

				userNameLabel.setText(name);
				return;
			}

			/*************** EOF Private WAN **********************/

			privateWAN = getPasswordField().isEnabled();

			if (!privateWAN)
				getPasswordField().setEnabled(getUserNameField().isEnabled());

			privateWAN = LoginRecord.isPasswordless(getUserNameField().getText());
		}

		// Reached with the private-WAN default outside test mode, or in test mode with a
		// passwordless user name; the password is then cleared and disabled.
		if (!privateWAN)
			return;

		passwordField.setText("");
		passwordField.setEnabled(false);
	}

	/**
	 * In test mode, sets the watermark and the three labels from Messages; the demo-type label is
	 * set in every mode.
	 */
	public void updateLabels()
	{
		boolean trigger = LoginFrame.isTestMode();
		String s = localizeUserNameOrEmail(userNameField.getText());

		if (trigger)
		{
			if (userNameField instanceof LauncherTextField)
				((LauncherTextField) userNameField).setWatermark(s);

			userNameLabel.setText(s);
			passwordLabel.setText(Messages.get("Password"));
			tradingModeLabel.setText(Messages.get("Trading_Mode"));
		}

		getDemoTypeLabel().setText(Messages.get("Demo_Type"));
		BeeDemoType[] tmp = MiscUrls.getAdditionalDemoUsers();

		// The combo keeps its items when the additional demo user list is empty.
		if (!trigger || tmp != null)
			if (tmp.length > 0)
				getDemoTypeCombo().setModel(new DefaultComboBoxModel<BeeDemoType>(tmp));
	}

	protected void applyThemeColors()
	{
		getDemoTypeLabel().setForeground(UIManager.getColor("ModernprimaryText.foreground"));
		getDemoTypeCombo().setForeground(UIManager.getColor("ModernprimaryText.foreground"));
	}

	/**
	 * In test mode, picks the "Email" key for an e-mail or while email mode is on, else
	 * "User_Name"; outside test mode, s itself is the key.
	 */
	protected String localizeUserNameOrEmail(final String s)
	{
		String userName = !LoginFrame.isNotTestMode() ? (LoginRecord.isEmail(s) || emailMode ? "Email" : "User_Name") : (s);

		return Messages.get(userName);
	}

	/**
	 * Rebuilds the model as LIVE then PAPER and re-selects by position. An old index of 1 selects
	 * PAPER, and -1 leaves nothing selected.
	 */
	public void reloadTradingModes()
	{
		int index = tradingModeCombo.getSelectedIndex();

		tradingModeCombo.setModel(new DefaultComboBoxModel<LoginFrame.TradingMode>(new LoginFrame.TradingMode[] {
				LoginFrame.TradingMode.LIVE, LoginFrame.TradingMode.PAPER }));

		tradingModeCombo.setSelectedIndex(index);
	}

	/**
	 * Acts only in test mode: a non-empty trimmed password is kept and the field emptied. An empty
	 * field leaves the earlier saved value in place.
	 */
	public void savePassword()
	{
		boolean flag = LoginFrame.isNotTestMode();
		String s = getPasswordText();

		if (!flag)
		{
			if (StringUtils.isNotEmpty(s))
				savedPassword = s;

			passwordField.setText(null);
		}
	}

	public void restorePassword()
	{
		// Writes back the trimmed saved value; before any save it is null, which empties the
		// field.
		passwordField.setText(savedPassword);
	}

	private final JLabel noticeIcon = new JLabel();
	private final JTextPane noticePane = new JTextPane();

	public JLabel getNoticeIcon()
	{
		return noticeIcon;
	}

	public JTextPane getNoticePane()
	{
		return noticePane;
	}

	/** A demo login: the demo request with an e-mail address typed. */
	public boolean isDemoLogin()
	{
		return emailMode && LoginRecord.isEmail(getUserNameText());
	}

	public boolean hasDemoType()
	{
		return getDemoTypeCombo().getItemCount() > 0;
	}

	/** A demo e-mail is not a user name to keep in the history. */
	public boolean isRememberUserName()
	{
		return !emailMode;
	}

	/** Runs the listener whenever the trading mode combo changes. */
	public void addTradingModeListener(Runnable listener)
	{
		tradingModeCombo.addActionListener(e -> listener.run());
	}

	public void setBusy(boolean busy)
	{
		demoTypeCombo.setEnabled(!busy);
	}

	/** Re-applies the field states that follow the typed user name once the form is enabled again. */
	public void onEnabled()
	{
		refreshState();
	}

	/**
	 * Static package accessors through which the listener and task classes read and change the
	 * private state.
	 */
	static JTextField peekUserNameField(LoginPanel p)
	{
		return p.userNameField;
	}

	static boolean peekEmailMode(LoginPanel p)
	{
		return p.emailMode;
	}

	static ComponentList peekAccountList(LoginPanel p)
	{
		return p.demoTypeModel;
	}

	static KeyHandler peekDemoListener(LoginPanel p)
	{
		return p.demoListener;
	}

	static KeyHandler peekDemoTypeListener(LoginPanel p)
	{
		return p.demoTypeListener;
	}

	static String setSavedUserName(LoginPanel p, String name)
	{
		p.savedUserName = name;
		return name;
	}

	static String peekSavedUserName(LoginPanel p)
	{
		return p.savedUserName;
	}

	static JPasswordField peekPasswordField(LoginPanel p)
	{
		return p.passwordField;
	}
}
