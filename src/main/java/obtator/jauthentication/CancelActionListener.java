package obtator.jauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final SmsCodeDialog2 dialog;

	CancelActionListener(final SmsCodeDialog2 dialog2) {
		this.dialog = dialog2;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		SmsCodeDialog2.showSmsView(this.dialog);
	}
}
