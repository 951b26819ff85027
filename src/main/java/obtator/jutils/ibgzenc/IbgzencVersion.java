package obtator.jutils.ibgzenc;

/**
 * IBGZenc format versions.
 */
public enum IbgzencVersion {
	/** Header with key ID; body gzip-compressed, then AES/CTR encrypted. */
	VERSION_3(3);

	private final int value;

	IbgzencVersion(int value) {
		this.value = value;
	}

	/**
	 * Written twice in each header, as writer version and as minimum reader version.
	 */
	public int getValue() {
		return value;
	}
}
