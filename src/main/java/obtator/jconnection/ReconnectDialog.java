/*
 * Asks the user, after a demo user could not be allocated, to try again or exit, and reports the
 * choice to a ReconnectListener. A single option pane and a single LoginTask window are shared by
 * all calls, and the window is built on first use. The show method blocks while the window is
 * shown, then maps the pane's value to onReconnect or onClose.
 */
package obtator.jconnection;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jutils.Marker;
import obtator.jutils.AppLog;
import obtator.jutils.LoginTask;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;

public class ReconnectDialog extends JDialog implements Marker
{
	private static final Object[] options = { TagKeys.TRY_AGAIN, TagKeys.EXIT_APPLICATION };
	private static final JOptionPane optionPane = new JOptionPane(TagKeys.DEMO_USER_IS_NOT_ALLOCATED.translate(), JOptionPane.ERROR_MESSAGE,
			JOptionPane.YES_NO_OPTION, null, options, options[0]);
	private static LoginTask reconnectDialog;

	private ReconnectDialog(Window frame)
	{
		super(frame);
	}

	/**
	 * @param frame The window owner.
	 * @param reconnectListener The reconnection listener
	 * @param autoReconnectInSeconds TRUE if auto-reconnection is on
	 */
	public static void show(final Window frame, final ReconnectListener reconnectListener, final boolean autoReconnectInSeconds)
	{
		AppLog.logInfo(TagKeys.DEMO_USER_IS_NOT_ALLOCATED.translate());
		if (frame != null) {
			frame.toFront();
		}

		// Built once, with the owner frame of the first call; later calls reuse it, even with
		// another frame.
		if (reconnectDialog == null) {
			reconnectDialog = LoginTask.newInstance(optionPane, frame,
					TagKeys.DEMO_USER_IS_NOT_ALLOCATED_DIALOG_HEADER.translate(), true, false);
		}

		// A second call made while the window still shows returns at once, and its listener gets
		// no callback.
		if (reconnectDialog.isVisible()) {
			AppLog.logInfo("New reconnect dialog is shown before last one is fully disposed");
			return;
		}

		if (autoReconnectInSeconds) {
			optionPane.setMessage(TagKeys.DEMO_USER_IS_NOT_ALLOCATED_RECONNECT.translate());
		} else {
			optionPane.setMessage(TagKeys.DEMO_USER_IS_NOT_ALLOCATED.translate());
		}

		reconnectDialog.pack();

		reconnectDialog.setVisible(true);
		Object value = reconnectDialog.getOptionPane().getValue();
        // Any value that is not a LocalizedTag is handled as a close.
        if (!(value instanceof LocalizedTag)) {
			reconnectListener.onClose();
			return;
		}
		// Active keys are compared, so Try Again leads to onReconnect and any other tag, such as
		// Exit, leads to onClose.
		if (TagKeys.TRY_AGAIN.getActiveKey().equals(((LocalizedTag) value).getActiveKey())) {
			reconnectListener.onReconnect();
		} else {
			reconnectListener.onClose();
		}
	}

	@Override
	public void dispose()
	{
		setVisible(false);
		super.dispose();
	}
}
