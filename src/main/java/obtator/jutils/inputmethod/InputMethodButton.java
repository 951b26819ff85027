/*
 * A hidden label with a warning icon and tooltip, shown beside a field that takes no input-method
 * text. InputMethods shows it while that field has the focus and the keyboard uses a non-Latin
 * script.
 */
package obtator.jutils.inputmethod;

import javax.swing.JLabel;
import javax.swing.JTextField;

import obtator.ji18n.Messages;
import obtator.jtscomponents.PreferredWidthAware;
import obtator.trader.common.IconResources;

public class InputMethodButton extends JLabel implements PreferredWidthAware {
	private final boolean warningEnabled;

	private final boolean isWarningEnabled() {
		return warningEnabled;
	}

	/** A warning not tied to a field yet; InputMethods finds it beside the field it follows. */
	public static JLabel create(final boolean warningEnabled) {
		// With no field, no "INDICATOR" property is set, so InputMethods finds the label by its
		// place right after the field in their parent.
		return new InputMethodButton(null, warningEnabled);
	}

	private InputMethodButton(final JTextField forField, final boolean warningEnabled) {
		super(Messages.translate("Input_Method_Warning"));
		this.warningEnabled = warningEnabled;
		setIcon(IconResources.warningIcon.icon());
		setVisible(false);
		setToolTipText(Messages.translate("Input_Method_Warning_Tooltip"));
		if (forField != null) {
			forField.putClientProperty("INDICATOR", this);
		}
	}

	@Override
	public boolean usesPreferredWidth() {
		// Returns true only while the warning is enabled and the label is still hidden.
		return warningEnabled && !isVisible();
	}
}
