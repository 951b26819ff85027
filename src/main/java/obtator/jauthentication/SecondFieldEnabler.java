package obtator.jauthentication;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import obtator.jutils.StringUtils;

class SecondFieldEnabler implements DocumentListener {
	final SmsCodeDialog2 dialog;

	SecondFieldEnabler(final SmsCodeDialog2 dialog2) {
		this.dialog = dialog2;
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		try {
			final Document d = e.getDocument();
			boolean remove = SmsCodeDialog2.codeField(this.dialog).isEnabled();
			if (remove) {
				// already enabled
				return;
			} else {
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
				d.removeDocumentListener(this);
				SmsCodeDialog2.codeField(this.dialog).setEnabled(true);
				SmsCodeDialog2.codeField(this.dialog).requestFocus();
			}
		} catch (final Exception exc) {
			SmsCodeDialog2.logger().error("Failed to enable second input field", exc);
		}
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
	}
}
