package obtator.jauthentication;

/**
 * The notice a failed login step shows: its reason text, whether the message box is suppressed
 * (silent), and the error code.
 */
public class AuthSubState {

	private final String reason;
	private final boolean silent;
	private final int code;

	/**
	 * Immutable: the fields are final and set only here.
	 */
	public AuthSubState(String reason, boolean silent, int code) {
		this.reason = reason;
		this.silent = silent;
		this.code = code;
	}

	public String getReason() { return reason; }

	public boolean isSilent() { return silent; }

	public int getCode() { return code; }
}
