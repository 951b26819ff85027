package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import jutils.Marker;
import obtator.AppInfo;
import obtator.jauthentication.AuthCompletion;
import obtator.jclient.LoginFrame;
import obtator.jutils.BooleanListener;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;
import obtator.trader.common.tag.TagKeys;

/**
 * Dialog asking the user to log in again. Offers buttons to re-login or to
 * exit the application.
 * 
 */
public class ConnectionPanel extends JDialog implements Marker, BooleanListener
{
	/** Whether a re-login dialog has been shown */
	private static boolean inProgress;

	/**
	 * Assigned in createContentPanel before buildLayout requests focus on it.
	 */
	private JButton continueButton;

	private final AuthCompletion authenticator;
	
	public static boolean restoreWindow() {
		return inProgress;
	}
	
	/**
	 * Show a dialog with a re-login message, icon, re-login and exit buttons.
	 * 
	 * @param parent
	 *            The parent frame of this dialog.
	 * @param authenticator The AuthCompletion in-progress
	 */
	public static void show(Window parent, Runnable onContinue, AuthCompletion authenticator)
	{
		// Set before the dialog is built, so restoreWindow reports true while the modal dialog
		// blocks.
		inProgress = true;
		ConnectionPanel dlg = new ConnectionPanel(parent, authenticator);
		dlg.buildLayout(onContinue);
	}

	/** Use parent */
	private ConnectionPanel(Window parent, AuthCompletion authenticator)
	{
		super(parent);
		this.authenticator = authenticator;
	}

	/** Initialize and display this dialog */
	private void buildLayout(Runnable onContinue)
	{
		// Authentication is begun before the dialog is shown.
		authenticator.begin();
		setModal(true);

		setResizable(false);
		// The window does not take focus when it is shown.
		setAutoRequestFocus(false);

		// The close box does nothing here; ClosingAdapterAlt and the Escape action handle closing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		setTitle(TagKeys.RELOGIN_IS_REQUIRED.translate());


		FontSizer.bindEscapeKey(this, new DialogCloseHandler(this));
		addWindowListener(new ClosingAdapterAlt(this));

		JPanel container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));

		JPanel iconContainer = new JPanel(new BorderLayout());
		iconContainer.add(new JLabel(IconResources.infoIcon.toIcon()), BorderLayout.NORTH);
		container.add(iconContainer);

		container.add(FontSizer.createSpacer());

		container.add(createContentPanel(onContinue));

		container.setBorder(new EmptyBorder(10, 10, 10, 10));

		setContentPane(container);
		pack();

        continueButton.requestFocusInWindow();
        StringUtils.prepareForShow(this);
		// Raised to the front every 500 ms while it shows; modal, so setVisible blocks until the
		// dialog is hidden.
		ThreadTask raiser = ThreadTask.scheduleRepeating(500, new FrontRaiser(this));
		setVisible(true);
		raiser.cancel();
	}

	/**
	 * Build panel containing the re-login message and buttons.
	 */
	private JPanel createContentPanel(Runnable onContinue)
	{
		// Text area should not be editable, but instead should look like a label.
		JTextArea msgLabel = new JTextArea(TagKeys.CONNECTION_LOST_CONFIRM_RELOGIN_MSG.translate());
		msgLabel.setEditable(false);
		msgLabel.setFocusable(false);
		msgLabel.setCursor(null);
		msgLabel.setOpaque(false);
		msgLabel.setBorder(null);
		// Requires the look and feel to define Label.font, because it is used without a null
		// check.
		Font BASE_FONT = UIManager.getFont("Label.font");
		msgLabel.setFont(new Font(BASE_FONT.getName(), BASE_FONT.getStyle(), AppInfo.getFontSize()));

		JButton cancelButton = new JButton(TagKeys.EXIT_APPLICATION.translate());
		cancelButton.addActionListener(new DialogActionHandler(this));
		continueButton = new JButton(TagKeys.RELOGIN.translate());
		LoginFrame.getModernPalette().applyTo(cancelButton);
		LoginFrame.getModernPalette().applyTo(continueButton);
		continueButton.addActionListener(new LoginCompleteHandler(this, onContinue));

		JPanel extraButtons;

		extraButtons = new JPanel();
		extraButtons.setLayout(new BoxLayout(extraButtons, BoxLayout.Y_AXIS));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(continueButton);
		buttonPanel.add(FontSizer.createSpacer());
		buttonPanel.add(cancelButton);
		extraButtons.add(buttonPanel);

		JPanel container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.add(msgLabel);
		container.add(FontSizer.createLargeSpacer());
		container.add(extraButtons);

		return container;
	}

	private void onExitApplication() {
		// Ends the JVM with status 0 straight away; no dispose runs first.
		System.exit(0);
	}

	@Override
	public void onChanged(boolean newState) {
	}

	@Override
	public void dispose() {
		// Hidden before it is disposed.
		setVisible(false);
		super.dispose();
	}

	static void exitApplication(ConnectionPanel panel) {
		panel.onExitApplication();
	}

	/**
	 * Returns the value it was given, so the call can be used inside an expression.
	 */
	static boolean setInProgress(boolean value) {
		inProgress = value;
		return value;
	}

	static AuthCompletion getAuthenticator(ConnectionPanel panel) {
		return panel.authenticator;
	}

}
