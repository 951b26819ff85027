package obtator.jconnection;

public class MessageFlags {
	/**
	 * Static helpers only.
	 */
	private MessageFlags() {}

	// Compared by reference: only the shared constants themselves match.
	public static boolean isSuppressMessage(final String flag) {
		return flag == LoginListener.SUPPRESS_MESSAGE_BOX_FLAG || flag == LoginListener.LOGIN_CANCELLED_MESSAGE;
	}

	/**
	 * An equal string that is a separate object gives false.
	 */
	public static boolean isLoginCancelledMessage(final String flag) {
		return flag == LoginListener.LOGIN_CANCELLED_MESSAGE;
	}
}
