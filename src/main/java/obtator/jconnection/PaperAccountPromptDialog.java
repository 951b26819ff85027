/*
 * Tells the user about paper accounts. showPaperAccountPrompt picks its message by whether the
 * account-creation URL is available, then shows the dialog modally, centered on the screen. Only
 * an activated link whose description contains #create_paper_acct opens that URL; any other
 * activated link is only logged.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.event.HyperlinkEvent;

import obtator.ji18n.Messages;
import obtator.jutils.AppLog;
import obtator.trader.common.url.MiscUrls;

public class PaperAccountPromptDialog extends ConnectionStatusDialog
{
	private PaperAccountPromptDialog(final Window parent, final String title, final String message) {
		super(parent, title, message);
	}

	@Override
	protected void onHyperlinkActivated(HyperlinkEvent e) {
		// Entered and exited link events are ignored.
		if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
			String logStr;
			if (e.getDescription().contains("#create_paper_acct")) {
				MiscUrls.PAPER_ACCOUNT_CREATION.loadWithComponent(getContentPane());
				return;
			}
			logStr = "Unknown HyperlinkEvent in PaperAccountCreationPromptFrame";
			AppLog.logInfoMessage(logStr);
		}
	}

	public static final void showPaperAccountPrompt(final Window parent) {
		String message;
		if (MiscUrls.PAPER_ACCOUNT_CREATION.isAvailable()) {
			message = Messages.get("Create_paper_account");
		} else {
			message = Messages.get("NO_PAPER_MAPPING");
		}

		PaperAccountPromptDialog paperAccountPromptDialog = new PaperAccountPromptDialog(parent, Messages.get("Paper_Account_Notice"), message);
		paperAccountPromptDialog.setLocationRelativeTo(null);
		paperAccountPromptDialog.setVisible(true);
	}
}
