/*
 * A one-shot insert listener that ignores removals and attribute changes. Once the first field's
 * normalized text reaches owner.expectedLength, it detaches itself, then enables and focuses
 * owner.codeField.
 */
package obtator.jutils.inputmethod;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.StringUtils;

/**
 * Enables second field when first has expected number of digits
 */
class SecondFieldEnabler implements DocumentListener {
	
	final CodeEntryOptionPaneUI owner;
	
	SecondFieldEnabler(CodeEntryOptionPaneUI owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		try {
			final Document doc = e.getDocument();
			boolean enabled = owner.codeField.isEnabled();
			// Example: with expectedLength 6, the insert that makes the normalized text six
			// characters long enables the field.
			if (!enabled && StringUtils.normalize(doc.getText(0, doc.getLength())).length() >= owner.expectedLength) {
				// Because the listener detaches first, later deletions never lock the field again.
				doc.removeDocumentListener(this);
				owner.codeField.setEnabled(true);
				owner.codeField.requestFocus();
			}
		} catch (Exception e1) {			
			CodeEntryOptionPaneUI.LOGGER.error("Failed to enable second input field", e1);
		}
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		//ignored
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		//ignored
	}

}
