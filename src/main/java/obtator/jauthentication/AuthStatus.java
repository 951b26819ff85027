package obtator.jauthentication;

/**
 * Stage of a login reported to the login listener.
 */
public enum AuthStatus {
	/**
	 * Declaration order fixes the ordinals, so reordering changes any comparison based on them.
	 */
	CONNECTING, AUTHENTICATING, AUTHENTICATED, FAILED
}
