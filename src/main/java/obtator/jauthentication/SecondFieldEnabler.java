/*
 * Watches a document's text, and once the cleaned text reaches the count given by the dialog
 * builder's getTimeout, it enables and focuses the dialog's code field and then detaches itself.
 * Only insertions are handled; removals and attribute changes do nothing.
 */
package obtator.jauthentication;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.StringUtils;

class SecondFieldEnabler implements DocumentListener {
	final MobileTokenDialog dialog;

	SecondFieldEnabler(final MobileTokenDialog dialog2) {
		this.dialog = dialog2;
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		try {
			final Document d = e.getDocument();
			// If the code field is already enabled, the method returns, so insertions made after
			// that point change nothing.
			boolean remove = MobileTokenDialog.codeField(this.dialog).isEnabled();
			if (remove) {
				// already enabled
				return;
			} else {
				// For example, if getTimeout returns 6, the insertion that brings the cleaned text
				// to six characters enables the field.
				remove = StringUtils.clean(d.getText(0, d.getLength())).length() >= this.dialog.builder.getTimeout();// don't
																													// actually
																													// remove
																													// if
																													// we
																													// don't
																													// have
																													// a
																													// <
																													// count>
																													// elements!
			}

			if (remove) {
				// Detaching first means the field is enabled at most once for each registration of
				// this listener.
				d.removeDocumentListener(this);
				MobileTokenDialog.codeField(this.dialog).setEnabled(true);
				MobileTokenDialog.codeField(this.dialog).requestFocus();
			}
		} catch (final Exception exc) {
			// Any failure, such as a bad text range, is logged and not passed on to the Swing
			// event thread.
			MobileTokenDialog.logger().error("Failed to enable second input field", exc);
		}
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
	}
}
