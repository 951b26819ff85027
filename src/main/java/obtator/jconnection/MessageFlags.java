package obtator.jconnection;

public class MessageFlags {
	/**
	 * Static helpers only.
	 */
	private MessageFlags() {}

	// Compared by reference: only the shared constants themselves match.
	public static boolean isSuppressMessage(final String flag) {
		return flag == ConnectionCallback.SUPPRESS_MESSAGE_BOX_FLAG || flag == ConnectionCallback.LOGIN_CANCELLED_MESSAGE;
	}

	/**
	 * An equal string that is a separate object gives false.
	 */
	public static boolean isLoginCancelledMessage(final String flag) {
		return flag == ConnectionCallback.LOGIN_CANCELLED_MESSAGE;
	}
}
