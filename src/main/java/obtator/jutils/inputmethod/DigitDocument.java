/*
 * A document that accepts only characters for which Character.isDigit is true, which includes
 * non-ASCII digits; the length limit and flag go straight to AllowedCharDocument.
 */
package obtator.jutils.inputmethod;

import obtator.trader.common.document.AllowedCharDocument;

class DigitDocument extends AllowedCharDocument {
	final NumericCodeOptionPaneUI owner;
	DigitDocument(NumericCodeOptionPaneUI owner, int maxChars, boolean onlyFirstTime) {
		super(maxChars, onlyFirstTime);
		this.owner = owner;
	}

	@Override
	protected boolean accepts(char ch) {
		return Character.isDigit(ch);
	}
}
