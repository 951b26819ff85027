package obtator.jconnection;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import jutils.Marker;
import jutils.SplitDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.AppInfo;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.LocalizedTag;

/**
 * Displays a notification regarding an ongoing competition. Offers a button to
 * exit the competition.
 * 
 */
public class LoginDialog extends JDialog implements Marker
{
	/** Logger */
	private static final Logger LOG = LogManager.getLogger(LoginDialog.class);

	/** Font to use in labels and such */
	private static final Font BASE_FONT = UIManager.getFont("Label.font");

	/** Size reduction of the details font */
	private static final int DEFAULT_GAP = 2;
    /**
     * Assigned in buildMessagePanel, which init calls before it requests focus on this button, so
     * that call must stay ahead of the focus request.
     */
    private JButton continueButton;

	/**
	 * Show a dialog with a competition message, icon and exit button.
	 * 
	 * @param parent
	 *            The parent frame of this dialog. If not null, it is brought
	 *            to the front.
	 * @param serverIp
	 *            ip or hostname of competition host
	 * @param startTime
	 *            start time for the competition
	 */
	public static void show(Window parent, String serverIp, Date startTime,
                            LoginCallback callback) {
		// The read-only variant adds a sentence to the logged message; the dialog itself shows
		// translated tags, not this text.
		String mess = callback.getType() == CompetitionType.COMPETITION_WITH_READ_ONLY
				? String.join("", "Competition ip: ", serverIp, ". Competitor is in Read-Only mode.")
				: "Competition ip: " + serverIp;

		LOG.error(mess);
		
		LoginDialog dlg;

		// Raises the parent before this dialog is built, so the modal dialog appears over it.
		if (parent != null) {
			parent.toFront();
		}
		// Only JFrame and JDialog owners are used. Any other Window, and a null parent, gets an
		// ownerless dialog and a log entry.
		if (parent instanceof JFrame) {
			dlg = new LoginDialog((JFrame) parent);
		} else if (parent instanceof JDialog) {
			dlg = new LoginDialog((JDialog) parent);
		} else {
			LOG.error("Unknown parent window type for competition dialog:" + parent);
			dlg = new LoginDialog();
		}
		// Does not return until the dialog is hidden, because init shows it modally.
		dlg.init(serverIp, startTime, callback);
	}

	/** Use dialog as parent */
	private LoginDialog(Dialog parent) throws HeadlessException {
        super(parent);
    }

	/** Use frame as parent */
	private LoginDialog(Frame parent) throws HeadlessException {
        super(parent);
    }

	/** Do not use any parent frame */
	private LoginDialog() throws HeadlessException {}

	/** Initialize and display this dialog */
	private void init(String serverIp, Date startTime, final LoginCallback callback) {
		// Because the dialog is modal, setVisible(true) in this method blocks the calling thread
		// until the dialog is hidden.
		setModal(true);
		setResizable(false);
		// The close box does nothing by itself. Closing is handled only by
		// CompetitionWindowListener and the Escape binding, both of which get the callback.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        CompetitionType type = callback.getType();
		setTitle(type.titleTag().translate());


		FontSizer.bindEscapeKey(this, new TerminateActionListener(this, callback));
		addWindowListener(new CompetitionWindowListener(this, callback));

		JPanel container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));

		JLabel iconLabel = new JLabel(type.icon().toIcon());

		JPanel iconContainer = new JPanel(new BorderLayout());
		// The read-only layout has an extra button row, so its icon is centred vertically.
		// Otherwise the icon is pinned to the top.
		String placement = (type == CompetitionType.COMPETITION_WITH_READ_ONLY ?
				BorderLayout.CENTER : BorderLayout.NORTH);
		iconContainer.add(iconLabel, placement);
		container.add(iconContainer);

		container.add(FontSizer.createSpacer());

		// Builds and assigns continueButton, which is used further down in this method.
		container.add(buildMessagePanel(callback));

		// The details line needs both a non-blank host and a start time. Otherwise the single row
		// below becomes the content pane.
		if (!StringUtils.isBlank(serverIp) && startTime != null) {
			JPanel vcontainer = new JPanel();
			vcontainer.setLayout(new BoxLayout(vcontainer, BoxLayout.Y_AXIS));
			vcontainer.add(container);
			vcontainer.add(FontSizer.createLargeSpacer());

			LocalizedTag msgTag = type.detailsLineTag();
			// Time of day comes first, then month/day/year, then the time zone.
			SimpleDateFormat sdf = new SplitDateFormat("HH:mm:ss MM/dd/yyyy z");
			JLabel details = new JLabel(msgTag.format(serverIp, sdf.format(startTime)));
			// Disabled so the label is drawn greyed, as secondary text.
			details.setEnabled(false);
			JPanel detailsContainer = new JPanel(new BorderLayout());
			detailsContainer.add(details, BorderLayout.EAST);
			if (BASE_FONT != null) {
				// Two points smaller than the label font: a 12-point base gives 10. This is
				// skipped when the look and feel defines no Label.font.
				Font f = BASE_FONT.deriveFont((float) (BASE_FONT.getSize() - DEFAULT_GAP));
				f = f.deriveFont(Font.PLAIN);
				details.setFont(f);
			}
			vcontainer.add(detailsContainer);

			// The border and content pane below now apply to the wrapper, not the inner row.
			container = vcontainer;
		}

		// No bottom inset.
		container.setBorder(new EmptyBorder(10, 10, 0, 10));

		setContentPane(container);
		pack();

        continueButton.requestFocusInWindow();

        StringUtils.prepareForShow(this);
		// Raised to the front every 500 ms while it shows; modal, so setVisible blocks until the
		// dialog is hidden.
		ThreadTask raiser = ThreadTask.scheduleRepeating(500, new FrontWindowTask(this));
		setVisible(true);
		raiser.cancel();
	}

	/**
	 * Build panel containing competition message and buttons.
	 */
	private JPanel buildMessagePanel(LoginCallback callback)
	{
        CompetitionType type = callback.getType();

		// Text area should not be editable, but instead should look like a label.
		JTextArea msgLabel = new JTextArea(type.msgTag().translate());
		msgLabel.setEditable(false);
		msgLabel.setFocusable(false);
		// A null cursor inherits the parent's cursor, so no text caret cursor shows over the
		// message.
		msgLabel.setCursor(null);
		msgLabel.setOpaque(false);
		msgLabel.setBorder(null);
		if (BASE_FONT != null) {
			// Keeps the label font's family and style, but takes the size from AppInfo.
			msgLabel.setFont(new Font(BASE_FONT.getName(), BASE_FONT.getStyle(), AppInfo.getFontSize()));
		}

        boolean readOnly = type == CompetitionType.COMPETITION_WITH_READ_ONLY;

		TerminateLoginButton endButton = new TerminateLoginButton(this, type.cancelCaptionTag(), readOnly, callback);
		// Kept in a field so init can give it initial focus.
		continueButton = new ContinueLoginButton(this, type.continueLoginCaptionTag(), readOnly, callback);
		JButton switchToRWButton = null;
		if (type == CompetitionType.COMPETITION_WITH_READ_ONLY) {
			switchToRWButton = new SwitchToRWButton(this, type.swithROToRWLoginCaptionTag(), readOnly, callback);
		}

		JPanel extraButtons = new JPanel();
		extraButtons.setLayout(new BoxLayout(extraButtons, BoxLayout.Y_AXIS));
		// Only the read-only type has this button. It sits centred above the continue/end row.
		if (switchToRWButton != null) {
			switchToRWButton.setAlignmentX(CENTER_ALIGNMENT);
			extraButtons.add(switchToRWButton);
			extraButtons.add(FontSizer.createSpacer());
		}
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(continueButton);
		buttonPanel.add(FontSizer.createSpacer());
		buttonPanel.add(endButton);
		extraButtons.add(buttonPanel);

		JPanel container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.add(msgLabel);
		container.add(FontSizer.createLargeSpacer());
		container.add(extraButtons);

		return container;
	}

}
