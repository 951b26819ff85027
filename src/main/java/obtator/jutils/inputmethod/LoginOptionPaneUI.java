/*
 * Customises a Swing option pane for a login code prompt. getMessage swaps the pane's text input
 * for a field from createInputField, wrapped by decorateComponent; subclasses override both to
 * change the field and its layout. Because inputComponent is reassigned, BasicOptionPaneUI reads
 * the typed value from the new field. createButtonArea stacks the buttons with notes, a message
 * panel and optional read-only and help links, chosen by AuthDialogConfig flags. The link panes
 * and closeListener end the dialog by setting a numeric value on the option pane.
 */
package obtator.jutils.inputmethod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import obtator.jauthentication.AuthDialogConfig;
import obtator.jauthentication.UiDispatcher;
import obtator.jclient.ClientMessage;
import obtator.jclient.LoginDialogManager;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.document.LauncherTextField;
import obtator.trader.common.tag.TagKeys;

public class LoginOptionPaneUI extends BasicOptionPaneUI {

	protected int getMessageWidth() {
		return 20;
	}
	
	protected final AuthDialogConfig authInfo;
	private static final int MESSAGE_WIDTH = 20;
	
	protected boolean isAuthEnabled() {
		return authInfo.isShowLogo();
	}

	public LoginOptionPaneUI(final AuthDialogConfig authInfo) {
		super();
		this.authInfo  = authInfo;
	}

	@Override
	protected Object getMessage() {
		Object result = super.getMessage();
		// Acts only when the base message is an array and the input is a text field; otherwise the
		// base message is returned unchanged.
		if ((result instanceof Object[]) && (inputComponent instanceof JTextField)) {
			final Object[] origArray = (Object[])result;
			// Adds one extra slot for the indicator row. Example: a base array [text, field]
			// becomes [text, decorated new field, indicator row].
			final Object[] copyArray = Arrays.copyOf(origArray, origArray.length +1);
			final LauncherTextField codeField = createInputField();
			LoginFieldStyler.INDICATOR_STRATEGY.decorate(codeField);
			for (int i = 0; i < copyArray.length; i++) {
				// If no slot holds the original input, the copy is dropped and the base array is
				// returned as is.
				if (copyArray[i] == inputComponent) {
					inputComponent = codeField;
					inputComponent.putClientProperty("IgnoreDeepBg", true);
					copyArray[i] = decorateComponent(codeField);
					final JLabel fieldLabel = IndicatorStyler.createFieldLabel((JTextField)inputComponent, false);
					final JPanel indicatorPanel = new JPanel();
					indicatorPanel.setLayout(new BoxLayout(indicatorPanel, BoxLayout.X_AXIS));
					indicatorPanel.add(Box.createVerticalStrut(10));
					indicatorPanel.add(fieldLabel);
					indicatorPanel.add(Box.createHorizontalGlue());
					indicatorPanel.setBorder(null);
					copyArray[copyArray.length - 1] = indicatorPanel;
					result = copyArray;
					break;
				}
			}
		}
		return result;
	}

	protected LauncherTextField createInputField() {
		final LauncherTextField codeField = LauncherTextField.createWithColumns(100, getMessageWidth(), false);
		codeField.putClientProperty("IgnoreDeepBg", true);
		return codeField;
	}

	protected JComponent decorateComponent(final JComponent component) {
		return wrapComponent(component);
	}
	
	protected JComponent wrapComponent(final JComponent component) {
		if (!authInfo.isShowLogo()) {
			return component;
		}
		// BorderLayout stretches its north and south children across the full width. With ads on,
		// each child is first placed in a centred FlowLayout panel so it keeps its preferred
		// width.
		JComponent result = new JPanel(new BorderLayout(10, 5));
		JComponent second = createLinkPane();
		if (authInfo.isShowAds()) {
			JComponent linkPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			linkPanel.add(second);
			result.add(linkPanel, BorderLayout.SOUTH);
			JComponent other = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			other.add(component);
			result.add(other, BorderLayout.NORTH);
		} else {
			result.add(second, BorderLayout.SOUTH);
			result.add(component, BorderLayout.NORTH);
		}
		return result;
	}
	
	@Override
	protected Container createMessageArea() {
		Container result = super.createMessageArea();
		FontSizer.setDeepBackground(result, UIManager.getColor("LoginAuthenticationScreen.background"));
		if (LoginDialogManager.isEnabled()) {
			result = ComponentUtils.wrapWithPadding(result, 0, MESSAGE_WIDTH, 1, false);
		}
		return result;
	}

	protected JTextPane createLinkPane() {
		// The change-device text is escaped before linkify, and clicking it calls onConfirm.
		JTextPane result = HtmlLinkPanes.getInstance().createPlainLinkPane(HtmlLinkPanes.linkify(StringUtils.escape(TagKeys.CHANGE_DEVICE.value())), this::onConfirm);
		BaseTheme.apply(result);
		return result;
	}
	
	protected Container createButtonArea() {
		JPanel buttonPanel = (JPanel)super.createButtonArea();
		buttonPanel.setBorder(null);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		Container result = buttonPanel;
		panel.add(result);
		boolean addSpacer = false;
		// Auto-login adds the auth-app note and refreshes and stores the settings profile;
		// otherwise a spacer is added only when cancelling is allowed.
		if (authInfo.isAutoLogin()) {
			ReadOnlyMode.addAuthAppNote(panel);
			ClientMessage clientMessage = JtsSettings.getInstance().getProfile();
			clientMessage.refresh();
			SettingsStore.persist(clientMessage);
		} else {
			addSpacer = authInfo.isAllowCancel();
		}
		if (addSpacer) {
			panel.add(FontSizer.createSmallSpacer());
		}
		UiDispatcher.addMessagePanel(panel, authInfo, closeListener, BorderFactory.createEmptyBorder(15, 10, 5, 10));
		
		// addReadOnlyPanel decides which container is returned. When it returns false, only the
		// bare button panel is used, and the stacked panel with its note and spacer is left out.
		boolean usePanel = ReadOnlyMode.addReadOnlyPanel(authInfo, panel, UiDispatcher.getActiveWindow2(), new MinYearResetTask(this), BorderFactory.createEmptyBorder(15, 10, 5, 10));
		if (usePanel) {
			result = panel;
		}
		buttonPanel.setOpaque(false);
		result.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
		// The help link goes into whichever container was chosen above.
		if (authInfo.isShowHeader()) {
			addHelpLink(result);
		}
		if (LoginDialogManager.isEnabled()) {
			JPanel wrapper = new JPanel(new BorderLayout());
			wrapper.setBackground(UIManager.getColor("LoginAuthenticationScreen.background"));
			final int spacer = 80;
			// With the login dialog manager enabled, the area sits at the bottom of a themed
			// wrapper, padded by the spacer value 80.
			wrapper.add(ComponentUtils.wrapWithPadding(result, spacer, 0, 1, false), BorderLayout.SOUTH);
			result = wrapper;
		}
		return result;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		if (c.getComponentCount() > 1) {
			c.setBackground(c.getComponent(1).getBackground());
		}
		super.update(g, c);
	}

	/**
	 * Initialised when the UI object is built, which happens before installUI. So it is already
	 * set when createButtonArea hands it to the message panel.
	 */
	private final ActionListener closeListener = this::onCancel;

	private void addHelpLink(final Container result) {
		final JTextPane helpPane = HtmlLinkPanes.getInstance().createPlainLinkPane(TagKeys.REQUEST_NEW_SECURITY_CODE.value(), new MaxYearResetAction(this));
		BaseTheme.apply(helpPane);
		helpPane.setOpaque(false);
		ReadOnlyMode.applyPlainFont(helpPane, helpPane.getFont());
		
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.add(helpPane);
		
		result.add(panel);
	}
	
	/**
	 * The option pane this UI draws; its value is the user's choice (2099 change device, 2199 new
	 * code, 1999 read-only login).
	 */
	static JOptionPane paneOf(final LoginOptionPaneUI ui) {
		return ui.optionPane;
	}

	/**
	 * setValue fires the pane's value property change, which is how a JOptionPane dialog learns
	 * that a choice was made. The change-device link and closeListener both report 2099.
	 */
	private void onConfirm(final ActionEvent e) {
		optionPane.setValue(2099);
	}
	
	private void onCancel(final ActionEvent e) {
		optionPane.setValue(2099);
	}
}
