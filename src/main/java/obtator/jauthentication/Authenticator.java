package obtator.jauthentication;

/**
 * Source of the credentials a logon connects with.
 */
public interface Authenticator {

	/**
	 * Supplies the credentials for the connection about to be made.
	 */
	AuthContext getCredentials();
}
