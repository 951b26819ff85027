package obtator.jauthentication;

/**
 * Default connection options of a login; DEFAULT gives the host a login falls back to, empty for the
 * configured one.
 */
public enum AuthDefaults {
	DEFAULT("");

	private final String host;

	AuthDefaults(String host) {
		this.host = host;
	}

	/**
	 * Returns the host as given, so DEFAULT yields an empty string.
	 */
	public String get() {
		return host;
	}
}
