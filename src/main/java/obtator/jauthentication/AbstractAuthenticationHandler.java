package obtator.jauthentication;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import obtator.jutils.PropertyParser;

/**
 * Reads the parameters of the server's auth start (NS 520) and hands them to the authentication the
 * subclass runs. The parameter string holds, separated by {@link #propertySeparator}: the protocol
 * (0 legacy challenge, 1 message protocol; read by the subclass), the auth type (0 token only, else
 * password), the soft-token length, the allowed token types joined by {@link #TYPE_SEPARATOR}
 * ("0|3|5.2a"; before version {@link #TYPES_VERSION} a single hex value 0xTSP as AuthConfig(int)
 * reads it), then optionally the pc (hex, empty for none), 1 when long passwords are allowed, and a
 * demo user and password.
 */
public abstract class AbstractAuthenticationHandler {

	/** "#%#%" and the 4-byte length in front of every auth frame. */
	public static final int HEADER_LENGTH = 8;

	public static final String TYPE_SEPARATOR = "|";

	/** Version from which the token types come as a list with subtypes. */
	static final int TYPES_VERSION = AuthenticationProtocol.MAX_SUBTYPE;

	protected final String propertySeparator = ",";

	private final AuthenticationHandler$AuthenticationType authenticationType;

	protected AbstractAuthenticationHandler(AuthenticationHandler$AuthenticationType type) {
		this.authenticationType = type;
	}

	public AuthenticationHandler$AuthenticationType getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * Each nextValue call consumes one value, so the reads must follow the field order. A missing
	 * value counts as 0 or as an empty list.
	 */
	protected AuthConfig createConfig(int version, PropertyParser props) {
		if (version < TYPES_VERSION) {
			// Integer.decode takes the packed value in decimal, in hex ("0x..."), or in octal with
			// a leading 0. A non-number throws NumberFormatException.
			return new AuthConfig(Integer.decode(nextValue(props, "0")));
		}
		final int authType = Integer.parseInt(nextValue(props, "0"));
		final int softTokenLength = Integer.parseInt(nextValue(props, "0"));
		final List<AuthToken> types = new ArrayList<>();
		// split takes a regex, so '|' must be escaped. Empty entries, such as the middle one in
		// "0||3", are skipped.
		for (String spec : nextValue(props, "").split("\\" + TYPE_SEPARATOR)) {
			if (!spec.isEmpty()) {
				types.add(AuthToken.parse(spec));
			}
		}
		// An empty list becomes [NONE], so AuthConfig always gets at least one token type.
		if (types.isEmpty()) {
			types.add(AuthToken.NONE);
		}
		return new AuthConfig(authType, softTokenLength, types);
	}

	/**
	 * A login needs a password or a soft token; parameters that ask for neither and allow no second
	 * factor cannot be answered, and end the attempt.
	 */
	protected boolean checkProtocolParams(AuthSession session, int code, int version, PropertyParser props, AuthConfig config) {
		// A version of 0 or below is refused before the config is looked at.
		if (version <= 0) {
			reportAuthError(code, "Unsupported auth version " + version);
			return false;
		}
		if (config.getPasswordLength() == 0 && config.getSoftTokenLength() == 0 && !config.hasNonDefaultType()) {
			reportAuthError(code, "No authentication method offered: " + config);
			return false;
		}
		return true;
	}

	/** The pc the server sent, or null. */
	protected BigInteger readPc(int version, PropertyParser props) {
		final String pc = nextValue(props, "");
		// Parsed as unsigned hex, so "ff" is 255. A value that is not hex throws
		// NumberFormatException.
		return pc.isEmpty() ? null : new BigInteger(pc, 16);
	}

	protected void populateProtocolParams(int version, PropertyParser props, AuthConfig config, AuthSession session) {
		// Only the exact value "1" allows long passwords; a missing value counts as "0".
		config.setAllowLongPassword("1".equals(nextValue(props, "0")));
		// The demo user and password stay null when the server omits them.
		config.setUserName(nextValue(props, null));
		config.setPassword(nextValue(props, null));
	}

	protected void dispatchAuthRes(int code, int version, AuthConfig config, BigInteger pc, AuthCompletion ac, TokenType tokenType) {
		// Set just before the subclass starts, so the config reflects the chosen token type.
		config.setPasswordOnly(tokenType == TokenType.PWD);
		startAuthentication(code, version, config, pc, ac);
	}

	protected abstract void startAuthentication(int code, int version, AuthConfig config, BigInteger pc, AuthCompletion ac);

	protected void reportAuthError(int code, String message) {
		reportAuthError(code, message, null);
	}

	protected abstract void reportAuthError(int code, String message, Exception e);

	private static String nextValue(PropertyParser props, String missing) {
		// Consumes the next value whenever one is present, so callers must read the fields in
		// protocol order.
		return props.hasValue() ? props.getValue() : missing;
	}
}
