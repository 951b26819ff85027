package obtator.jauthentication.crypt;

/**
 * State of the secure channel of a connection.
 */
public enum CipherStatus {
	/**
	 * UNKNOWN differs from UNENCRYPTED because it says nothing about the channel.
	 */
	UNKNOWN, UNENCRYPTED, ENCRYPTED
}
