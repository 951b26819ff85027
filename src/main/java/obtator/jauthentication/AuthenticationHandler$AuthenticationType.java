package obtator.jauthentication;

/**
 * Which login an AuthenticationHandler runs: the regular one, or the IB Gateway CTCI login that keeps
 * its own session token.
 */
public enum AuthenticationHandler$AuthenticationType {
	/**
	 * The dollar sign is part of the type name; this is a top-level enum, not a nested one.
	 */
	DEFAULT, IBG_CTCI
}
