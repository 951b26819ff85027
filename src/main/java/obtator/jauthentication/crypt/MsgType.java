package obtator.jauthentication.crypt;

/**
 * Direction and kind of a message recorded per cipher by CipherStateHolder.
 */
public enum MsgType {
	/**
	 * Each direction, inbound or outbound, pairs with either encrypted or signed.
	 */
	INBOUND_ENCRYPTED, INBOUND_SIGNED, OUTBOUND_ENCRYPTED, OUTBOUND_SIGNED
}
