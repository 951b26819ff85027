/*
 * A login pane whose replacement input is a digits-only field: createInputField passes 6 both as
 * DigitDocument's maxChars and to the LauncherTextField constructor.
 */
package obtator.jutils.inputmethod;

import obtator.jauthentication.AuthDialogConfig;
import obtator.trader.common.document.LauncherTextField;

public class NumericCodeOptionPaneUI extends LoginOptionPaneUI {
	
	public NumericCodeOptionPaneUI(AuthDialogConfig authInfo) {
		super(authInfo);
	}

	private static final int CODE_LENGTH = 6;

	/** A digits-only field, also the SMS code dialog's. */
	@Override
	public LauncherTextField createInputField() {
		DigitDocument doc = new DigitDocument(this, 6, false);
		final LauncherTextField textField = new LauncherTextField(doc, 6);
		return textField;
	}
}
