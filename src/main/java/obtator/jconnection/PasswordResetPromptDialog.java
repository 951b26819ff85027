/*
 * Dialog opened by show and showLoginFailed. An activated link whose description contains
 * #pass_reset opens the password-reset URL with the content pane as component; any other activated
 * link is only logged.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.event.HyperlinkEvent;

import obtator.jutils.AppLog;
import obtator.trader.common.url.MiscUrls;

final class PasswordResetPromptDialog extends ConnectionStatusDialog
{
	PasswordResetPromptDialog(final Window parent, final String title, final String message) {
		super(parent, title, message);
	}

	@Override
	protected void onHyperlinkActivated(HyperlinkEvent e) {
		if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
		    String str;
			if (e.getDescription().contains("#pass_reset")) {
				MiscUrls.PASS_RESET.loadWithComponent(getContentPane());
				return;

			}
			str = "Unknown HyperlinkEvent in PaperAccountCreationPromptFrame";
			AppLog.logInfoMessage(str);
		}
	}
}
