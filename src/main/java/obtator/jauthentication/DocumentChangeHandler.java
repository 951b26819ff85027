/*
 * Swing document listener that re-checks a CardChallengeDialog's submit state on every insert,
 * remove or attribute change.
 */
package obtator.jauthentication;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeHandler implements DocumentListener {
	final CardChallengeDialog owner;

	DocumentChangeHandler(CardChallengeDialog owner) {
		this.owner = owner;
	}

	/**
	 * All three events share one action, so any text edit refreshes the state through the static
	 * CardChallengeDialog.updateSubmitState.
	 */
	@Override
	public void removeUpdate(DocumentEvent documentevent) {
		CardChallengeDialog.updateSubmitState(owner);
	}

	@Override
	public void insertUpdate(DocumentEvent documentevent) {
		CardChallengeDialog.updateSubmitState(owner);
	}

	@Override
	public void changedUpdate(DocumentEvent documentevent) {
		CardChallengeDialog.updateSubmitState(owner);
	}
}
