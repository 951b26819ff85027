/*
 * Hyperlink listener that passes every hyperlink event, whatever its type, to the owning status
 * dialog's onHyperlinkActivated.
 */
package obtator.jconnection;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
	final ConnectionStatusDialog owner;

	HyperlinkHandler(final ConnectionStatusDialog csd) {
		this.owner = csd;
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		owner.onHyperlinkActivated(e);
	}
}
