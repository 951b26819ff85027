package obtator.jauthentication;

/**
 * Values of the SMS second factor (ChallengeMessage) shared with its dialogs.
 */
public final class AuthenticationMessageSWTK {

	private AuthenticationMessageSWTK() {
	}

	/** How the security code reaches the user; the codes are bits of the server's allowed-methods mask. */
	public enum DeliveryMethod {
		/**
		 * The codes are distinct bits, so a mask of 3 allows both SMS and voice.
		 */
		SMS(1), VOICE(2);

		private final int code;

		DeliveryMethod(int code) {
			this.code = code;
		}

		public int code() {
			return code;
		}
	}
}
