/*
 * Base for application-modal error dialogs: an error icon sits beside an HTML message pane, with a
 * single OK button below. A hyperlink listener is attached to the pane, and each subclass supplies
 * onHyperlinkActivated. The constructor packs but does not show the dialog, so callers such as
 * show position it and call setVisible. Both showLoginFailed and show open the password-reset
 * subclass, and hide closes those dialogs owned by a given window.
 */
package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;

import obtator.AppInfo;
import obtator.ji18n.Messages;
import obtator.jtscomponents.ButtonListPanel;
import obtator.jtscomponents.plaf.BaseTheme;
import obtator.trader.action.ButtonAction;
import obtator.trader.common.FontSizer;
import obtator.trader.common.ScaledIconImage;
import obtator.trader.common.tag.TagKeys;

public abstract class ConnectionStatusDialog extends JDialog
{
	public ConnectionStatusDialog(final Window parent, final String title, final String message) {
		// Application modality makes setVisible(true) block the caller until the dialog goes away.
		super(parent, title, ModalityType.APPLICATION_MODAL);

		final JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(10, 10));

		final JPanel borderPane = new JPanel(new BorderLayout(10, 10));
		borderPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.add(borderPane, BorderLayout.CENTER);

		ScaledIconImage errorIcon = new ScaledIconImage("error", 48);

		final JTextPane htmlPane = createMessagePane(message);
		final JPanel buttonsPane = createButtonPanel();
		borderPane.add(new JLabel(errorIcon.toIcon()), BorderLayout.WEST);
		borderPane.add(htmlPane, BorderLayout.CENTER);
		borderPane.add(buttonsPane, BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		addWindowListener(new ClosedAdapter(this));

		AppInfo.applyStyle(contentPane);

		pack();
	}

	/**
	 * Creates configured JTextPane
	 */
	private JTextPane createMessagePane(final String message) {
		final JTextPane messagePane = new JTextPane();
		// With an HTML kit, setText parses the message as HTML, so links in it become hyperlinks.
		messagePane.setEditorKit(new HTMLEditorKit());
		messagePane.setEditable(false);
		// Makes the HTML rendering use the font and foreground set on the component below, not the
		// HTML defaults.
		messagePane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		messagePane.setFont(UIManager.getFont("TextField.font"));
		messagePane.setBackground(FontSizer.getPanelBackground());
		messagePane.setForeground(UIManager.getColor("Label.foreground"));
		messagePane.addHyperlinkListener(new HyperlinkHandler(this));
		// Set after the kit and listener, so the message is parsed as HTML and its links are live.
		messagePane.setText(message);
		BaseTheme.apply(messagePane);
		return messagePane;
	}

	/**
	 * Creates button panel with single OK button
	 */
	private JPanel createButtonPanel() {
		final ButtonAction okAction = new TagActionHandler(this, TagKeys.OK);

		// Escape triggers the same action as the OK button.
		FontSizer.bindEscapeKey(this, okAction);

		ButtonListPanel buttonListPanel = new ButtonListPanel();
		buttonListPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonListPanel.add(okAction.createDefaultButton());
		// Runs after the button is added, so the button is there to receive a mnemonic.
		buttonListPanel.assignMnemonics();

		return buttonListPanel;
	}

	private void close() {
		dispose();
	}

	protected abstract void onHyperlinkActivated(HyperlinkEvent e);

	public static void showLoginFailed(final Window parent) {
		show(parent, Messages.get("Login_failed"));
	}

	public static void show(Window parent, String title) {
		String message = Messages.get("Bad_Username_Reset_Password");
		ConnectionStatusDialog passwordResetPromptDialog = new PasswordResetPromptDialog(parent, title, message);
		// A null reference centers the dialog on the screen, whatever the parent is.
		passwordResetPromptDialog.setLocationRelativeTo(null);
		passwordResetPromptDialog.setVisible(true);
	}

	/**
	 * Closes the status dialogs shown over the window.
	 */
	public static void hide(Window parent) {
		if (parent == null) {
			return;
		}
		// Only windows owned by parent are examined; status dialogs with another owner or none
		// stay open.
		for (Window owned : parent.getOwnedWindows()) {
			if (owned instanceof ConnectionStatusDialog) {
				((ConnectionStatusDialog) owned).close();
			}
		}
	}

	static void closeDialog(ConnectionStatusDialog dialog) {
		dialog.close();
	}
}
