/*
 * Shows a growing list of messages beside an icon. Each message sits in its own HtmlTextPane
 * inside a vertically scrolling column whose height MessageScrollPane caps at MAX_HEIGHT. The
 * messages list mirrors the rows in order, and a row's colour comes from its position, so removing
 * one rebuilds every row to keep the alternating backgrounds in step. The font is read once at
 * construction and reused for each row.
 */
package obtator.jutils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import obtator.jtscomponents.ScrollViewport;
import obtator.jtscomponents.plaf.Palette;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.trader.common.FontSizer;

@SuppressWarnings("serial")
public class MessagePanel extends JPanel {

	/**
	 * Pixel cap on the scroll pane's preferred height, applied by MessageScrollPane.
	 */
	static final int MAX_HEIGHT = 300;
	private final JPanel messagesPanel = new JPanel();
	private final Font font;
	/**
	 * Message texts in display order; getMessages returns this live list.
	 */
	private final ArrayList<String> messages = new ArrayList<String>();

	public Collection<String> getMessages() {
		return messages;
	}

	public MessagePanel(String firstMessage, Icon icon) {
		boolean debug = AppLog.isDebugMode();
		JScrollPane scrollPane = new MessageScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ScrollViewport viewport = new ScrollViewport(messagesPanel, false);
        scrollPane.setViewport(viewport);
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		add(new JLabel(icon));
		add(Box.createHorizontalStrut(15));
		add(scrollPane);
		messagesPanel.setLayout(new BoxLayout(messagesPanel, BoxLayout.PAGE_AXIS));
		messagesPanel.add(FontSizer.createSpacer());
		Font styledFont = UIManager.getFont("OptionPane.messageFont");
		// Only in debug mode does a missing option-pane font fall back to the label font;
		// otherwise it stays null.
		if (debug && (styledFont == null)) {
			styledFont = UIManager.getFont("Label.font");
		}
		font = styledFont;
		addPlainMessage(firstMessage);
	}

	public void removeMessage(String message) {
		// Removes only the first equal entry; an unknown message leaves the panel untouched.
		if (!messages.remove(message)) {
			return;
		}

		messagesPanel.removeAll();
		messagesPanel.add(FontSizer.createSpacer());

		ArrayList<String> messagesCopy = new ArrayList<String>();
		
		// The remaining messages are copied, then re-added in order as fresh rows.
		messagesCopy.addAll(messages);
		// Cleared so that addPlainMessage appends each text again and renumbers it; rebuilt rows
		// get no action map.
		messages.clear();
		for (String msg : messagesCopy) {
			addPlainMessage(msg);
		}
	}

	public void addPlainMessage(String message) {
		addMessage(message, /*actions*/ null);
	}

	public void addMessage(String message, Map<String, ActionListener> actions) {
		int messageNumber = messages.size() + 1;
		HtmlTextPane messagePane = new HtmlTextPane(message, actions);
		messagePane.setEditable(false);
		messagePane.setBorder(null);
		Palette palette = ThemeManager.getCurrentTextPalette();
		messagePane.setForeground(palette.getForeground());
		// Odd positions get the alternate background: message number 1 uses
		// getAlternateBackground, and number 2 uses getBackground.
		Color background = (messageNumber % 2 == 1 ? palette.getAlternateBackground() : palette.getBackground());
        messagePane.setBackground(background);
		messagePane.setFont(font);
		messagesPanel.setBorder(null);

		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
		messagePanel.add(messagePane);
		messagePanel.add(FontSizer.createSpacer());

		messagesPanel.add(messagePanel);
		messages.add(message);
	}

}
