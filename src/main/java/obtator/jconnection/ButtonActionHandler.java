/*
 * Action listener that ignores both the event and its owning dialog, and only triggers a load of
 * UrlBase.systemStatus.
 */
package obtator.jconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obtator.trader.common.url.UrlBase;

class ButtonActionHandler implements ActionListener {
	final ConnectionDialog owner;

	ButtonActionHandler(final ConnectionDialog cD) {
		this.owner = cD;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		UrlBase.systemStatus.load();
	}
}
