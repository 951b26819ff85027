/*
 * Builds the header of a login window: the username and password rows with a caps-lock icon, the
 * language selector, the more-options and on-screen-keyboard buttons, and a background image with
 * live and paper variants. The constructor runs the subclass's initComponents, then creates the
 * language selector and side panel, then calls buildLayout. The create* builders store the
 * components they make in fields, and onTradingModeChanged and refreshIcons later read those
 * fields, so the builders have to run first. Nearly every method branches on LoginFrame.isTestMode
 * or isNotTestMode and on LoginDialogManager.isEnabled, and these flags pick both the layout and
 * the styling. The static invoke* helpers let other code in the package reach the private methods.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import obtator.feature.configure.language.LocaleManager;
import obtator.ji18n.Messages;
import obtator.jtscomponents.plaf.LauncherTextFieldUI;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;

/**
 * Subclasses supply the sizes and initComponents; onTradingModeChanged is the callback for the
 * implemented TradingModeListener.
 */
public abstract class BaseLoginHeaderPanel extends JPanel implements trader.common.TradingModeListener {
	private static final int verticalGap = 10;
	protected LoginFrame loginContext;
	protected Image backgroundImage;
	protected LanguageSelector languageSelector; // language selector
	protected JPanel messagePanel;

	public LanguageSelector getLanguageSelector() {
		return languageSelector;
	}

	public JPanel getMessagePanel() {
		return messagePanel;
	}

	protected JPanel usernamePanel; // username text fields panel
	protected JPanel usernameSecondaryPanel; // username text fields panel
	protected JButton moreButton; // more options button
	private JPanel capsLockPanel;
	protected JLabel logoLabel;
	private JLabel usernameIconLabel;
	private JLabel passwordIconLabel;
	private JLabel capsLockTextLabel;
	protected JPanel expandPanel;
	private JButton keyboardButton;
	protected SimulatedTradingBanner onScreenKeyboard;
	private JPanel passwordPanel;
	private JLabel capsLockLabel;

	protected static final double screenHeightRatio = 0.85; // max % of screen
	// height
	protected static final int padding = StrutSizes
			.defaultScaledCharWidth(ModernLoginUIConstants.Size.M);
	protected static final Border emptyBorder = BorderFactory
			.createEmptyBorder(padding, padding, padding, padding);
	/**
	 * Matte insets run top, left, bottom, right, so this frame has no top edge; in a vertical
	 * stack, each row's bottom line also serves as the top line of the row below.
	 */
	protected static final Border bottomLineBorder = BorderFactory
			.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 1,
					UIManager.getColor("LoginInput.borderColor")), emptyBorder);
	/**
	 * Full one-pixel frame; onTradingModeChanged puts it on the username rows when paper trading
	 * is not selected.
	 */
	protected static final Border fieldBorder = BorderFactory
			.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					UIManager.getColor("LoginInput.borderColor")), emptyBorder);

	/**
	 * Returns LoginDialogManager.isEnabled(), inverted when test mode is on; for example, enabled
	 * with test mode on gives false.
	 */
	private boolean isCompactLayout() {
		boolean testMode = LoginFrame.isTestMode();
		boolean newLayout = LoginDialogManager.isEnabled();
		if (testMode) {
			newLayout = !newLayout;
		}

		return newLayout;
	}

	/**
	 * The cast throws ClassCastException if the UIManager entry holds some other type; a missing
	 * entry gives null.
	 */
	protected trader.common.ImageProvider getLiveBackground() {
		return (trader.common.ImageProvider) UIManager
				.get("ModernLogindefaultLive.backgroundimage");
	}

	protected trader.common.ImageProvider getPaperBackground() {
		return (trader.common.ImageProvider) UIManager
				.get("ModernLogindefaultPaper.backgroundimage");
	}

	/**
	 * Used by buildLayout for the fixed preferred size and by resizeBackground as the height of
	 * the scaled image.
	 */
	protected abstract int getPreferredHeight();

	protected abstract int getPreferredWidth();

	protected JPanel getCapsLockPanel() {
		return capsLockPanel;
	}

	protected JPanel getKeyboardPanel() {
		return onScreenKeyboard;
	}

	protected JPanel getPasswordPanel() {
		return passwordPanel;
	}

	protected JLabel getCapsLockLabel() {
		return capsLockLabel;
	}

	/**
	 * loginContext is assigned before anything else because every builder reads it. initComponents
	 * runs before subclass field initializers, and before createLanguageSelector, which reads
	 * logoLabel. buildLayout comes last because it adds languageSelector.
	 */
	public BaseLoginHeaderPanel(LoginFrame loginContext) {
		this.loginContext = loginContext;
		initComponents();
		languageSelector = createLanguageSelector();
		expandPanel = createSidePanel();
		buildLayout();
	}

	protected abstract void initComponents();

	protected void buildLayout() {
		// In test mode, the selector is added only when it reports itself visible, under a
		// vertical BoxLayout. Otherwise it is added whenever the dialog manager is enabled, and
		// the panel keeps JPanel's default FlowLayout.
		boolean standardLayout = LoginFrame.isTestMode();
		boolean newLayout = LoginDialogManager.isEnabled();
		if (standardLayout) {
			if (!newLayout) {
				// The fixed size comes from the subclass hooks; setOpaque(false) lets whatever
				// lies behind the panel show through.
				this.setPreferredSize(new Dimension(getPreferredWidth(),
						getPreferredHeight()));
				this.setOpaque(false);
			}

			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			LanguageSelector container = this.languageSelector;
			if (!standardLayout) {
				return;
			}

			newLayout = container.isSelectorVisible();
		}

		if (newLayout) {
			JPanel languageContainer = languageSelector;

			this.add(languageContainer);
		}
	}

	/**
	 * With the dialog manager enabled, the expand panel sits below mainPanel; otherwise it sits to
	 * its right. Because expandPanel is a single instance, adding it here takes it out of any
	 * earlier parent.
	 */
	public JPanel wrapWithExpandPanel(JComponent mainPanel) {
		JPanel container = new JPanel();
		container.setOpaque(false);
		container.setLayout(new BoxLayout(container,
				LoginDialogManager.isEnabled() ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));

		container.add(mainPanel);
		container.add(expandPanel);
		expandPanel.setAlignmentY(0.5f);

		// Starts hidden; nothing in this class makes it visible again.
		expandPanel.setVisible(false);

		return container;
	}

	/**
	 * Returns the frame's own browser panel view, so the right-hand gap of XL scaled character
	 * width stays on that shared component.
	 */
	protected JPanel createSidePanel() {
		KeyboardPanel sidePanel = loginContext.getBrowserPanelView();
		if (!LoginDialogManager.isEnabled()) {
			sidePanel
					.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, StrutSizes.defaultScaledCharWidth(ModernLoginUIConstants.Size.XL)));
		}
		return sidePanel;
	}

	protected LanguageSelector createLanguageSelector() {
		// Receives whatever logoLabel holds at this point, which is null unless initComponents set
		// it.
		return new LanguageSelector(LocaleManager.getCurrentLocale(),
				loginContext, logoLabel);
	}

	protected JLabel createIconLabel(trader.common.ImageProvider icon) {
		// icon must not be null, and its getIcon result is used as it is.
		JLabel iconLabel = new JLabel(icon.getIcon());
		iconLabel.setAlignmentX(0.5f);
		iconLabel.setOpaque(false);
		return iconLabel;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// super paints the normal background first; the image is then drawn unscaled at the
		// origin.
		super.paintComponent(g);
		if (backgroundImage != null) {
			// drawImage returns false until the image is fully available, and the loop keeps
			// calling it until it returns true, so paintComponent does not return before the image
			// is drawn.
			while (!g.drawImage(backgroundImage, 0, 0, null)) {
			}
		}
	}

	protected JPanel createLoginFieldsPanel(JTextField usernameField,
			JPasswordField passwordField) {
		// Builds the first panel, which in test mode creates usernamePanel.
		return createLoginFieldsPanel(usernameField, passwordField, true);
	}

	protected JPanel createLoginFieldsPanel(JTextField usernameField,
			JPasswordField passwordField, boolean firstPanel) {
		boolean standardLayout = LoginFrame.isTestMode();
		JPanel container = new JPanel();
		// In test mode, firstPanel decides which username row is built. Otherwise the frame's demo
		// flag decides: demo mode builds usernamePanel and usernameSecondaryPanel, and non-demo
		// mode builds only usernameSecondaryPanel.
		boolean newLayout = standardLayout;
		container.setOpaque(false);
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		boolean multiField = loginContext.isLoginDemoMode();
		// In test mode with demo login, the frame's first login-mode banner is stored in
		// onScreenKeyboard, and either it or the second banner heads the container.
		if (newLayout) {
			if (multiField) {
				JPanel panel = this;
				LoginFrame frame = this.loginContext;
				SimulatedTradingBanner content;
				if (newLayout) {
					((BaseLoginHeaderPanel) panel).onScreenKeyboard = frame.getFirstLoginMode();
					panel = container;
					content = firstPanel ? this.onScreenKeyboard
							: (frame = this.loginContext)
									.getSecondLoginMode();
				} else {
					content = frame.getSecondLoginMode();
				}
				panel.add(content);
			}
			multiField = firstPanel;
		}

		// Each branch overwrites the row fields that onTradingModeChanged later restyles.
		if (multiField) {

			this.usernamePanel = createUsernamePanel(usernameField);
			this.usernamePanel.setBorder(bottomLineBorder);
			container.add(this.usernamePanel);
			if (!newLayout) {
				this.usernameSecondaryPanel = createUsernamePanel(usernameField);
				this.usernameSecondaryPanel.setBorder(bottomLineBorder);
				container.add(this.usernameSecondaryPanel);
			}
		} else {
			this.usernameSecondaryPanel = createUsernamePanel(usernameField);
			this.usernameSecondaryPanel.setBorder(bottomLineBorder);
			container.add(this.usernameSecondaryPanel);
		}

		// The password row and the frame's error panel always come last, below the username rows.
		this.passwordPanel = createPasswordPanel(passwordField);
		container.add(passwordPanel);
		// The red "enter user name and password" line, hidden until a login is refused.
		container.add(loginContext.getErrorPanel());
		return container;
	}

	protected JPanel createUsernamePanel(JTextField usernameField) {
		// In test mode, the icon label is created once and reused; it is also stored on the field
		// under the "userNameField" client property.
		boolean standardLayout = LoginFrame.isNotTestMode();
		JLabel iconLabel = this.usernameIconLabel;
		if (!standardLayout) {
			if (iconLabel == null) {
				this.usernameIconLabel = new JLabel(
						(Icon) UIManager
								.get("ModernLoginusernameIcon"));
				usernameField.putClientProperty("userNameField",
						this.usernameIconLabel);
			}

			iconLabel = this.usernameIconLabel;
		}

		iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		styleTextField(usernameField);
		usernameField.putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
		// Column count examples: with test mode on, 20 if the dialog manager is enabled and 18 if
		// not. With isNotTestMode true, it stays 1 or 0, and zero columns means JTextField takes
		// its preferred width from its content.
		int columns = LoginDialogManager.isEnabled() ? 1 : 0;
		if (!standardLayout) {
			columns = columns != 0 ? 20 : 18;
		}

		usernameField.setColumns(columns);
		usernameField.setOpaque(false);
		// The box is built from the usernameIconLabel field, not the local iconLabel.
		return FontSizer.createBox(BoxLayout.X_AXIS, new Component[] {
				usernameIconLabel, usernameField });
	}

	private void styleTextField(JTextField field) {
		field.putClientProperty("SUPPRESS_FOCUS_EFFECT", Boolean.valueOf(true));

		// The border is cleared after setUI, so any border the new UI installs does not stay.
		field.setUI((LauncherTextFieldUI) LauncherTextFieldUI.createUI(field));
		field.setBorder(null);
	}

	protected JPanel createPasswordPanel(JPasswordField passwordField) {
		// In test mode, the password icon label is created once, the field gets 12 columns and the
		// palette style, and the frame's SSL label becomes the caps-lock text.
		boolean standardLayout = LoginFrame.isTestMode();
		Object iconResource = this.passwordIconLabel;
		boolean newLayout;
		if (standardLayout) {
			if (this.passwordIconLabel == null) {
				this.passwordIconLabel = new JLabel(
						(Icon) UIManager
								.get("ModernLoginpasswordIcon"));
				passwordField.putClientProperty("passwordField",
						this.passwordIconLabel);
			}

			this.passwordIconLabel.setBorder(BorderFactory.createEmptyBorder(0,
					0, 0, 10));
			installPasswordHandler(passwordField);
			passwordField.setColumns(12);
			passwordField.setOpaque(false);
			passwordField.setBorder(null);
			this.capsLockTextLabel = loginContext.getSslLabel();
			this.capsLockTextLabel.setForeground(UIManager
					.getColor("ModernsecondaryText.foreground"));
			LoginFrame.getModernPalette().applyFont(
					this.capsLockTextLabel, getLabelFont());
			iconResource = UIManager
					.get("ModernLogincaplock");
		}

		this.capsLockLabel = new JLabel((Icon) iconResource);

		this.capsLockLabel.setToolTipText(Messages.getString("Cap_Lock_Warning"));

		// Key code 20 is KeyEvent.VK_CAPS_LOCK. The state is read only when the row is built, and
		// Toolkit throws UnsupportedOperationException on platforms that cannot report it.
		this.capsLockLabel.setVisible(Toolkit.getDefaultToolkit()
				.getLockingKeyState(20)); // caps lock
		// In test mode, optional SSL adds a caps-lock strip with the SSL label and checkbox after
		// the field, and onUseSsl is not called; otherwise the row holds only the icon and field,
		// and onUseSsl is called.
		newLayout = loginContext.isSslOptional();
		JPanel result;
		if (standardLayout) {
			if (newLayout) {
				// Axis 0 is BoxLayout.X_AXIS, so the strip runs left to right with 5-pixel struts
				// between its items.
				capsLockPanel = FontSizer.createBox(0, new Component[] {
						this.capsLockLabel,
						Box.createHorizontalStrut(5),
						 this.capsLockTextLabel,
						Box.createHorizontalStrut(5),
						loginContext.getSslCheckBox() });
				result = FontSizer.createBox(0, new Component[] {
						this.passwordIconLabel, passwordField, capsLockPanel });
				if (!standardLayout) {
					result = FontSizer.createBox(0, new Component[] {
							this.passwordIconLabel, passwordField });
				loginContext.onUseSsl();
				}
			} else {
				result = FontSizer.createBox(0, new Component[] {
						this.passwordIconLabel, passwordField });
				loginContext.onUseSsl();
			}
		} else {
			// Outside the test-mode branch, optional SSL stacks the icon above the field instead
			// of beside it.
			result = FontSizer.createBox(newLayout ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS, new Component[] {
					this.passwordIconLabel, passwordField });

			loginContext.onUseSsl();
		}

		result.setBorder(bottomLineBorder);
		return result;

	}

	private void installPasswordHandler(JPasswordField passwordField) {
		LoginFrame.getModernPalette().applyStyle(passwordField);
	}

	/**
	 * Labels borrow the login button's font, so a restyle of that button carries over to them.
	 */
	protected Font getLabelFont() {
		return loginContext.getLoginButton().getFont();
	}

	protected JPanel createBottomPanel() {
		// In test mode, returns a new BorderLayout panel with the frame's more-options pane on the
		// east side and 5 pixels of vertical padding when that pane exists; otherwise returns this
		// header panel itself.
		boolean newLayout = LoginFrame.isTestMode();
		JPanel panel = new JPanel(new BorderLayout());
		boolean standardLayout = newLayout;
		panel.setOpaque(false);
		JPanel content = this;

		if (standardLayout) {
			if (((BaseLoginHeaderPanel) content).loginContext
					.getMoreOptionsPane() != null) {
				panel.add(loginContext
						.getMoreOptionsPane(), BorderLayout.EAST);
				panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			}

			content = panel;
		}

		return content;
	}

	/**
	 * Replaces messagePanel on every call, so getMessagePanel returns the panel from the latest
	 * call.
	 */
	public JPanel createMessagePanel(String messageText) {
		JLabel messageLabel = new JLabel(messageText);
		messageLabel.setFont(LoginFrame.getModernPalette().deriveHeaderFont(getLabelFont()));
		messagePanel = new JPanel(new BorderLayout());
		messagePanel.setOpaque(false);
		messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 0,
				StrutSizes.defaultScaledCharWidth(ModernLoginUIConstants.Size.M), 0));
		messagePanel.add(messageLabel, BorderLayout.WEST);
		return messagePanel;
	}

	protected JPanel createActionPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		JButton loginButton = loginContext.getLoginButton();
		loginButton.setForeground(UIManager
				.getColor("ModernLogin.foreground"));
		loginContext.applyLoginButtonColor(loginButton);
		// In BorderLayout's center, the login button stretches to the full width of the panel.
		panel.add(loginButton, BorderLayout.CENTER);
		return panel;
	}

	protected JPanel createMoreButtonPanel() {
		// A new button replaces any earlier one, and updateMoreButton needs it to exist before it
		// runs.
		moreButton = new JButton();
		moreButton.putClientProperty("JTS_COMPONENT_UI_PROTECTED", Boolean
				.valueOf(true));
		moreButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", Boolean.TRUE);

		updateMoreButton();
		moreButton.setForeground(UIManager
				.getColor("ModernsecondaryText.foreground"));
		LoginFrame.getModernPalette().applyFont(moreButton,
				getLabelFont());
		LoginFrame.getModernPalette().applyLinkStyle(moreButton);

		moreButton.addActionListener(new PanelToggleListener(
				this));

		JPanel result = new JPanel(new FlowLayout(
				LoginDialogManager.isEnabled() ? FlowLayout.RIGHT : FlowLayout.CENTER));

		result.setOpaque(false);
		result.add(moreButton);
		return result;
	}

	public JPanel createFooterPanel() {
		// Any call also replaces moreButton and keyboardButton.
		JPanel container = new JPanel();
		boolean standardLayout = LoginFrame.isTestMode();
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
		boolean standard = standardLayout;
		container.setOpaque(false);
		JPanel moreButtonPanel = createMoreButtonPanel();
		this.keyboardButton = new JButton();
		this.keyboardButton.putClientProperty("SUPPRESS_FOCUS_EFFECT", true);
		Icon unselectedIcon = (Icon) UIManager
				.get("ModernonScreenKeyboardunselected");
		this.keyboardButton.setIcon(unselectedIcon);
		this.keyboardButton.setRolloverIcon(
				(Icon) UIManager.get("ModernonScreenKeyboardselected"));
		this.keyboardButton.addActionListener(new PanelResizeListener(this));
		LoginFrame.getModernPalette().applyStyle(this.keyboardButton);

		// In test mode with the dialog manager enabled, the order is strut, keyboard button, more
		// panel, with no border. Otherwise it is more panel, keyboard button, trailing strut, with
		// 35 pixels left and 10 pixels bottom padding.
		if (standard && LoginDialogManager.isEnabled()) {
			container.add(StrutSizes
					.horizontalStrutScaled(ModernLoginUIConstants.Size.L));
			this.keyboardButton.setAlignmentX(0.0f);
			container.add(this.keyboardButton);
			container.add(moreButtonPanel);
			return container;
		}

		this.keyboardButton.setAlignmentX(1.0f);
		container.add(moreButtonPanel);
		container.add(this.keyboardButton);
		container
				.setBorder(BorderFactory.createEmptyBorder(0, 35, 10, 0));
		container.add(StrutSizes
				.horizontalStrutScaled(ModernLoginUIConstants.Size.L));
		return container;
	}

	private void centerOnScreen() {

		final Toolkit tk = Toolkit.getDefaultToolkit();
		boolean cond = LoginFrame.isTestMode();
		final Dimension screenSize = tk.getScreenSize();
		// Moves the window only when it is taller than 85 percent of the screen. Example: a 1080
		// screen allows 918, so a 950-high frame moves; on a 1920 screen, a 600-wide frame gets x
		// = 660.
		if (screenSize
				.height
				* BaseLoginHeaderPanel.screenHeightRatio < loginContext
					.getHeight()) {
			final Insets screenInsets = tk.getScreenInsets(getGraphicsConfiguration());
			final int x = (screenSize.width - this.loginContext
					.getWidth()) / 2;
			// The insets are captured now, but the move is queued on the event thread. In test
			// mode a move skips refreshState; in every other case refreshState runs.
			SwingUtilities
					.invokeLater(() -> BaseLoginHeaderPanel.this
                            .setWindowLocation(x,
                                    screenInsets));
			if (cond) {
				return;
			}

		}
		this.loginContext.refreshState();
	}

	private void updateMoreButton() {
		// With isNotTestMode true, the button always shows the expand icon and MORE_OPTIONS.
		// Otherwise, when the frame shows all fields, it shows FEWER_OPTIONS and the collapse
		// icon, with the Right variant of each icon when the dialog manager is enabled.
		boolean standardLayout = LoginFrame.isNotTestMode();
		moreButton.setHorizontalTextPosition(SwingConstants.LEFT);
		boolean multiField = standardLayout;
		BaseLoginHeaderPanel panel = this;
		if (!multiField) {
			if (panel.loginContext.isShowingAllFields()) {
				JButton button = this.moreButton;
				String moreOptionsText = TagKeys.FEWER_OPTIONS
						.getText();
				if (!multiField) {
					button.setText(moreOptionsText);
					button = this.moreButton;
					moreOptionsText = LoginDialogManager.isEnabled()
							? "ModernMorePanelRightCollapseIcon"
							: "ModernMorePanelCollapseIcon";
				}
				button.setIcon((Icon) UIManager.get(moreOptionsText));

				if (multiField) {
					panel = this;

					String expandIconKey = LoginDialogManager
							.isEnabled()
									? "ModernMorePanelRightExpandIcon"
									: "ModernMorePanelExpandIcon";
					panel.moreButton.setIcon(
							(Icon) UIManager.get(expandIconKey));
					moreButton.setText(TagKeys.MORE_OPTIONS
							.getText());
				}
			} else {
				panel = this;

				String expandIconKey = LoginDialogManager
						.isEnabled()
								? "ModernMorePanelRightExpandIcon"
								: "ModernMorePanelExpandIcon";
				panel.moreButton.setIcon(
						(Icon) UIManager.get(expandIconKey));
				moreButton.setText(TagKeys.MORE_OPTIONS.getText());

			}
		} else {
			panel.moreButton.setIcon(
					(Icon) UIManager.get(LoginDialogManager.isEnabled()
							? "ModernMorePanelRightExpandIcon"
							: "ModernMorePanelExpandIcon"));
			moreButton.setText(TagKeys.MORE_OPTIONS.getText());

		}
		// Invalidating makes the next validation re-measure the button for the new text and icon.
		moreButton.invalidate();
		moreButton.repaint();
	}

	protected void updateBackground(boolean paperMode) {
		// Only when isNotTestMode is false does anything happen. A compact layout then picks the
		// paper or live image unscaled. The login view's panel, header, footer and scroll pane are
		// recoloured only when the view and its footer exist, and refreshLayout follows.
		boolean standardLayout = LoginFrame.isNotTestMode();
		BaseLoginHeaderPanel panel = this;
		if (!standardLayout) {
			if (panel.isCompactLayout()) {
				if (paperMode) {
					this.backgroundImage = getPaperBackground()
							.getImage();
					if (standardLayout) {
						this.backgroundImage = getLiveBackground()
								.getImage();
					}
				} else {
					this.backgroundImage = getLiveBackground()
							.getImage();
				}

			}
			panel = this;
		}
		LoginTabPanel session = panel.loginContext.getLoginView();

		if (!standardLayout) {
			if ((session != null) && (session.getFooter() != null)) {
				loginContext.applyPanelBackground((JComponent) session.asPanel());
				loginContext.applyPanelBackground((JComponent) session.getHeader());
				loginContext.applyPanelBackground((JComponent) session.getFooter());
				loginContext.applyPanelBackground(session.getScrollPane());
			}
			refreshLayout();
		}

	}

	/**
	 * The refresh is queued on the event thread and only in compact layout; otherwise nothing
	 * happens.
	 */
	public void refreshLayout() {
		if (isCompactLayout()) {
			SwingUtilities.invokeLater(new PanelRefresher(this));
		}

	}

	/**
	 * Returns the frame's isDemoAllowed, inverted in test mode; it is reachable only through
	 * invokeIsSecondaryLayout.
	 */
	private boolean isSecondaryLayout() {
		boolean standardLayout = LoginFrame.isTestMode();
		boolean paperMode = loginContext.isDemoAllowed();
		if (standardLayout) {
			paperMode = paperMode ? false : true;
		}

		return paperMode;
	}

	public void onTradingModeChanged() {
		// With isNotTestMode true, the method only repaints. Otherwise it syncs the mode switch
		// and background, restyles the username rows, recolours the login button, and refocuses
		// the user field. usernamePanel must already exist on these paths.
		boolean standardLayout = LoginFrame.isNotTestMode();
		boolean isPaper = loginContext.isPaperSelected();

		boolean compact = standardLayout;

		BaseLoginHeaderPanel panel = this;
		if (!compact) {
			if (isPaper) {
				loginContext.getTradingModeSwitch().setPaperMode(isPaper);
				updateBackground(true);
				LoginFrame frame = this.loginContext;
				// With paper selected, the username rows get bottomLineBorder only when the login
				// mode adds no demo caption fields and isAdvancedLoginMode is false. The button
				// colour is reapplied in each case.
				if (compact) {
				} else if (frame.getLoginMode().addDemoCaptionFields()) {

					loginContext
							.applyLoginButtonColor(loginContext.getLoginButton());

					panel = this;

				} else if (compact) {
					panel = this;

				} else if (panel.isAdvancedLoginMode()) {

					loginContext
							.applyLoginButtonColor(loginContext.getLoginButton());

					panel = this;

				} else {
					this.usernamePanel.setBorder(bottomLineBorder);
					panel = this;
					if (compact) {
					} else if (panel.usernameSecondaryPanel == null) {

						loginContext
								.applyLoginButtonColor(loginContext.getLoginButton());

						panel = this;

					} else {
						this.usernameSecondaryPanel
								.setBorder(bottomLineBorder);
						if (!compact) {

							loginContext
									.applyLoginButtonColor(loginContext
											.getLoginButton());

							panel = this;

						}
					}
				}
			} else {
				// With live selected, both username rows get the full fieldBorder;
				// usernameSecondaryPanel is optional and skipped when null.
				loginContext.getTradingModeSwitch().setPaperMode(isPaper);
				updateBackground(false);
				this.usernamePanel.setBorder(fieldBorder);

				panel = this;
				if (!compact) {
					if (panel.usernameSecondaryPanel != null) {
						this.usernameSecondaryPanel.setBorder(fieldBorder);
					}

					loginContext.applyLoginButtonColor(loginContext
							.getLoginButton());

					panel = this;

				}
			}
		}

		if (compact) {
			panel.repaint();
		} else {
			LoginFrame frame = panel.loginContext;
			if (frame.getUserField() != null) {
				loginContext.getUserField().requestFocusInWindow();
			}
			this.invalidate();
			panel = this;

			panel.repaint();
		}
	}

	protected boolean isAdvancedLoginMode() {
		// In test mode, the result is true only for a LoginWindow that shows its demo switch;
		// otherwise it is simply whether the frame is a LoginWindow.
		boolean compact = LoginFrame.isTestMode();
		boolean isAdvanced = loginContext instanceof LoginWindow;

		if (compact) {
			if (!isAdvanced) {
				return false;
			} else {
				return ((LoginWindow) loginContext).isDemoSwitchShown();
			}
		}

		if (!compact)
			return isAdvanced;
		if (isAdvanced) {
			return true;
		} else {
			return false;
		}

	}

	private void resizeBackground() {
		boolean standardLayout = LoginFrame.isNotTestMode();
		// When isNotTestMode is false: if the frame width equals the preferred width, only
		// revalidate runs. Otherwise an existing image is flushed and replaced by a
		// width-by-preferred-height scale of the paper or live image, for example 800 by
		// getPreferredHeight() for an 800-wide frame.
		int width = loginContext.getWidth();
		boolean negate = standardLayout;
		if (!negate) {
			BaseLoginHeaderPanel panel;
			if (width == getPreferredWidth()) {
				revalidate();
				panel = this;
			} else {
				panel = this;
				if (!negate) {
					// With no current image, none is created; the panel is only revalidated and
					// repainted.
					if (panel.backgroundImage != null) {
						backgroundImage.flush();
						BaseLoginHeaderPanel inner = this;
						if (!negate) {
							if (inner.loginContext.isPaperSelected()) {

								this.backgroundImage = getPaperBackground()
										.getImage()
										.getScaledInstance(width,
												getPreferredHeight(),
												Image.SCALE_DEFAULT);

								if (negate) {
									inner = this;

									inner.backgroundImage = getLiveBackground()
											.getImage()
											.getScaledInstance(width,
													getPreferredHeight(),
													Image.SCALE_DEFAULT);
								}
							} else {
								inner = this;

								inner.backgroundImage = getLiveBackground()
										.getImage()
										.getScaledInstance(width,
												getPreferredHeight(),
												Image.SCALE_DEFAULT);
							}
						} else {
							inner.backgroundImage = getLiveBackground()
									.getImage().getScaledInstance(width,
											getPreferredHeight(),
											Image.SCALE_DEFAULT);
						}
					}
					revalidate();
					panel = this;
				}
			}
			panel.repaint();
		}
	}

	protected void refreshIcons() {
		// Outside test mode, only the caps-lock text colour, when logoLabel exists, and the
		// caps-lock icon are updated.
		boolean standardLayout = LoginFrame.isTestMode();

		JLabel iconLabel = this.logoLabel;
		if (standardLayout) {
			if (iconLabel != null) {
				this.logoLabel.setIcon(((trader.common.ImageProvider) UIManager.get("ModernIBLogo"))
						.getIcon());
			}
			iconLabel = this.passwordIconLabel;
		}

		// Missing icon labels are created empty before their icons are set, so later builders
		// reuse them.
		if (standardLayout) {
			if (iconLabel == null) {
				this.passwordIconLabel = new JLabel();

			}

			this.passwordIconLabel.setIcon((Icon) UIManager
					.get("ModernLoginpasswordIcon"));

			iconLabel = usernameIconLabel;
		}

		BaseLoginHeaderPanel container = this;
		if (standardLayout) {
			if (iconLabel == null) {
				this.usernameIconLabel = new JLabel();

			}
			this.usernameIconLabel.setIcon((Icon) UIManager
					.get("ModernLoginusernameIcon"));
			container = this;
			if (!standardLayout) {
				return;
			}

			iconLabel = container.capsLockTextLabel;
		}

		if (iconLabel != null) {
			this.capsLockTextLabel.setForeground(UIManager
					.getColor("ModernsecondaryText.foreground"));
		}
		container = this;
		if (standardLayout) {
			// The selector is emptied and rebuilt so that it picks up the current look-and-feel
			// values.
			if (container.languageSelector != null) {
				this.languageSelector.removeAll();
				this.languageSelector.rebuild();

				if (standardLayout) {
					if (!LoginDialogManager.isEnabled()) {
						LoginFrame.getModernPalette().applyPrimaryStyle(
								this.languageSelector.getLanguageLabel());
						languageSelector.getLanguageLabel().setForeground(UIManager
								.getColor("ModernprimaryText.foreground"));
					}

				}
			}

			// The frame then reapplies its palette and refreshes its login view, mode switch and
			// texts. updateMoreButton needs moreButton to exist by this point.
			updateMoreButton();
			loginContext.applyPalette();
			loginContext.getLoginView().refresh();
			loginContext.getTradingModeSwitch().refresh();
			loginContext.updateTexts();
			loginContext.getDemoTextKey();
			LoginFrame.getModernPalette().applyLinkStyle(moreButton);

			container = this;
		}

		if (standardLayout) {
			if (container.keyboardButton != null) {
				this.keyboardButton.setIcon((Icon) UIManager
						.get("ModernonScreenKeyboardunselected"));
				LoginFrame.getModernPalette().applyStyle(this.keyboardButton);
				this.keyboardButton.setBackground(UIManager
						.getColor("ModernsmallButton.background"));
			}
			container = this;
		}

		// In test mode, a missing caps-lock label ends the method; otherwise the label is used
		// without a null check.
		JLabel iconLabelField = container.capsLockLabel;
		if (standardLayout) {
			if (iconLabelField == null)
				return;
			iconLabel = this.capsLockLabel;
		} else {
			iconLabel = iconLabelField;
		}

		iconLabel.setIcon((Icon) UIManager.get("ModernLogincaplock"));
	}

	private void setWindowLocation(int x, Insets insets) {
		// The top sits 10 pixels below the screen's top inset; for example, a 40-pixel inset gives
		// y = 50.
		this.loginContext.setLocation(x, insets.top + 10);
	}

	/**
	 * These static bridges let other code in this package call the private methods without
	 * widening their access.
	 */
	static void invokeUpdateMoreButton(BaseLoginHeaderPanel panel) {
		panel.updateMoreButton();
	}

	static void invokeCenterOnScreen(BaseLoginHeaderPanel panel) {
		panel.centerOnScreen();
	}

	static boolean invokeIsSecondaryLayout(BaseLoginHeaderPanel panel) {
		return panel.isSecondaryLayout();
	}

	static void invokeResizeBackground(BaseLoginHeaderPanel panel) {
		panel.resizeBackground();
	}
}
