package obtator.jauthentication;

/**
 * What the client knows of the server before the connect request: the NS version range it accepts
 * (Integer.MAX_VALUE when unset), the client descriptor, the token kinds it holds and the time stamp
 * of the last session (Long.MAX_VALUE when unset).
 */
public class ServerInfo {

	private final int minVersion;
	private final int maxVersion;
	private final String descriptor;
	private final boolean portEnabled;
	private final boolean serverFlag;
	private final long timestamp;
	/**
	 * tokenType is kept apart from the four flags and does not count in hasTokenFlags.
	 */
	private final TokenType tokenType;
	private final boolean softToken;
	private final boolean permanentToken;
	private final boolean roToken;
	private final boolean tstToken;

	/**
	 * The defaults are no version bounds, an empty descriptor, a password token, and every flag
	 * false.
	 */
	public ServerInfo() {
		this(Integer.MAX_VALUE, Integer.MAX_VALUE, "", false, false, Long.MAX_VALUE, TokenType.PWD, false, false, false, false);
	}

	/**
	 * All values are fixed here, and the object never changes afterwards.
	 */
	public ServerInfo(int minVersion, int maxVersion, String descriptor, boolean portEnabled, boolean serverFlag, long timestamp,
			TokenType tokenType, boolean softToken, boolean permanentToken, boolean roToken, boolean tstToken) {
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
		this.descriptor = descriptor;
		this.portEnabled = portEnabled;
		this.serverFlag = serverFlag;
		this.timestamp = timestamp;
		this.tokenType = tokenType;
		this.softToken = softToken;
		this.permanentToken = permanentToken;
		this.roToken = roToken;
		this.tstToken = tstToken;
	}

	public int getMinVersion() { return minVersion; }

	public int getMaxVersion() { return maxVersion; }

	public String getDescriptor() { return descriptor; }

	public boolean isPortEnabled() { return portEnabled; }

	public boolean hasServerFlag() { return serverFlag; }

	public long getTimestamp() { return timestamp; }

	public TokenType getTokenType() { return tokenType; }

	/** True when the client holds any token of its own, so the single token checks apply. */
	public boolean hasTokenFlags() { return softToken || permanentToken || roToken || tstToken; }

	public boolean hasSoftToken() { return softToken; }

	public boolean hasPermanentToken() { return permanentToken; }

	public boolean hasRoToken() { return roToken; }

	public boolean hasTstToken() { return tstToken; }
}
