package obtator.jconnection;

/**
 * The choice in the ReconnectDialog: try again or close.
 */
public interface ReconnectListener {
	void onReconnect();

	void onClose();
}
