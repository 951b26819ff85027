/*
 * Extends the login pane so that code entry shows two fields side by side, with the second field
 * locked until the first one is long enough. decorateComponent attaches a SecondFieldEnabler to
 * the first field. That listener reads codeField and expectedLength directly, so both stay
 * package-visible. The length threshold is the config's getTimeout value, read once in the
 * constructor. The field width in getMessageWidth comes from the config's getRetries value.
 */
package obtator.jutils.inputmethod;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthDialogConfig;
import obtator.trader.common.FontSizer;
import obtator.trader.common.document.LauncherTextField;

public class CodeEntryOptionPaneUI extends LoginOptionPaneUI {

	public static final int PADDING = 3, LONG_FIELD_COLUMNS = 4, SHORT_FIELD_COLUMNS = 4;
	final JTextField codeField = LauncherTextField.createWithColumns(100, PADDING, false);
	final static Logger LOGGER = LogManager.getLogger(CodeEntryOptionPaneUI.class);
	@Override
	protected int getMessageWidth() {
		return authInfo.getRetries();
	}

	public String getCode() {
		return codeField.getText();
	}

	public static final int DEFAULT_DIGITS = 5;
	public static final int MAX_DIGITS = DEFAULT_DIGITS;
	final int expectedLength;
	
	public CodeEntryOptionPaneUI(final AuthDialogConfig authInfo) {
		super(authInfo);
		expectedLength = authInfo.getTimeout();
	}

	private final DocumentListener enableListener = new SecondFieldEnabler(this);

	public static final int RESEND_GAP = 4;
	
	protected JComponent decorateComponent(final JComponent component) {
		// Starts disabled, and only SecondFieldEnabler turns it on.
		codeField.setEnabled(false);
		codeField.putClientProperty("IgnoreDeepBg", true);
		if (component instanceof JTextField) {
			((JTextField) component).getDocument().addDocumentListener(enableListener);
		}
		final JPanel result = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel inputPanel = result;
		inputPanel.add(component);
		inputPanel.add(codeField);
		// Unlike the inherited wrapComponent, this puts the link pane below the pair whenever the
		// logo flag is set, with no separate ads layout.
		if (isAuthEnabled()) {
			JPanel configPanel = new JPanel(new BorderLayout(0, 10));
			configPanel.add(result, BorderLayout.CENTER);
			configPanel.add(FontSizer.wrapInFlowPanel(createLinkPane(), 0, 0, FlowLayout.CENTER), BorderLayout.SOUTH);
			return configPanel;
		}
		return result;
	}
	

}
