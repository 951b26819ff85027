/*
 * Holds one user's login identity and session state. Identity strings (login id, user id,
 * password, accounts) are passed through encryptField, which applies CryptUtils.decodeWithKey with
 * ReadOnlyMode.randomBytes and stores hex, and are read back through decryptField. Both pass
 * values through unchanged in the server bridge's plain-text mode. Effective names and accounts
 * are chosen from the demo, paper and secondary-account state and the connection display's
 * modality. copyFrom, copyAsDemo and copyAsPaper share the stored encoded strings between records
 * without re-encoding them. A static GUARD array, set by the static initializer, gates logging and
 * several branches, and static validators check user names, aliases and emails.
 */
package obtator.jclient.login;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.crypt.CryptUtils;
import jutils.crypt.CryptoException;
import obtator.iserver.ServerBridgeProvider;
import obtator.jauthentication.AuthToken;
import obtator.jauthentication.SessionToken;
import obtator.jclient.BeeUser;
import obtator.jclient.readonly.ReadOnlyMode;
import obtator.jconnection.ConnectionDisplay;
import obtator.jconnection.ConnectionDisplayProvider;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.BeeDemoType;

/**
 * User credentials, kept encrypted in their fields.
 */
@SuppressWarnings("Duplicates")
public class LoginRecord {

    private static final Logger LOG = LogManager.getLogger(LoginRecord.class);

	private static final String AT_SIGN = "@";

    public static final String EMPTY = "";

    /**
     * Length getMaskedPassword cuts the password to when permission is not checked.
     */
    private static final int MAX_PREFIX_LENGTH = 8;
    public static final String DEFAULT_TEXT = EMPTY;
    private static final String UNSET = EMPTY;
    /**
     * Used by isDemoUserName: "demo_x" counts as a demo name, "demox" does not.
     */
    private static final String DEMO_PREFIX = "demo_";
    private static final String DEFAULT_ALIAS = EMPTY;
    private static final String BLANK_TEXT = EMPTY;
    /**
     * Static fields initialize in textual order, so GUARD is still null while createDefault runs;
     * code reached from it takes the null-GUARD branches, e.g. decryptField returns stored values
     * raw.
     */
    public static final LoginRecord DEFAULT_CREDENTIALS = createDefault();
    /** The demo login: an empty user name with the default password. */
    public static final LoginRecord DEMO = DEFAULT_CREDENTIALS;
    private static final int MAX_NAME_LENGTH = 63;

    /**
     * Lower-cased before encoding; stays null when the constructor gets a null or empty user name.
     */
    private String loginId;
    /**
     * Encoded server URL when one was given, else the user name as passed (not lower-cased).
     */
    private String userId;
    private String password;
    /**
     * Set by copyAsDemo and copyAsPaper and carried over by copyFrom; the copy constructor carries
     * only simulatedDemo.
     */
    private boolean simulatedDemo;
    private boolean simulatedPaper;
    private String accountId;
    private String primaryAccount;
    private String secondaryAccount;
    private String sessionAccount;
    /**
     * Kept plain, unlike the identity fields.
     */
    private String serverUrl = null;
    private BeeDemoType endpoint = null;
    private AuthToken authProvider;
    /**
     * Tri-state: null means not set.
     */
    private Boolean forceFlag = null;
    private SessionToken authInfo;
    /**
     * Kept plain; see setSessionId for when it may change.
     */
    private String sessionId;
    private String host;
    private String linkedUserName;
    private String paperUserName;
    private LoginRecord paperRecord;
    private Boolean gdprAccepted;
    private String userProfile;
    private String restartUser;
    private String restartToken;
    private String originalUser;
    private LoginRecord demoResult;



	public String getLoginId() {
		return decryptField(loginId);
	}

	public boolean matchesLoginId(String a) {
		return StringUtils.equalsText(a, getLoginId()) ;
	}

	public String getUserId() {
		return decryptField(userId) ;
	}


	public String getDisplayName() {
		return LoginPaths.encode(getLoginIdText()) ;
	}


	/**
	 * String concatenation turns a null login id into the text "null" rather than null.
	 */
	public  String getLoginIdText() {
		return EMPTY+decryptField(loginId) ;
	}

	public  String getAccountIdText() {
		return EMPTY+getAccountId() ;
	}

	/**
	 * As with the other Text getters, a null value becomes the text "null".
	 */
	public  String getSessionAccountText() {
		return EMPTY+getSessionAccount() ;
	}


	public String getPrimaryAccount() {
		return decryptField(primaryAccount) ;
	}

	public boolean hasPrimaryAccount() {
		return !StringUtils.isEmpty(getPrimaryAccount());
	}

	public String getPrimaryAccountText() {
		return EMPTY+decryptField(primaryAccount);
	}

	public  String getSecondaryAccount() {
		return decryptField(secondaryAccount) ;
	}

	public String getServerUrl() {
		return serverUrl ;
	}

	public BeeDemoType getEndpoint() {
		return endpoint ;
	}

	public AuthToken getAuthProvider() {
		return authProvider ;
	}

	public Boolean getForceFlag() {
		return forceFlag ;
	}

	public SessionToken getAuthInfo() {
		return authInfo ;
	}

	public String getSessionId() {
		return sessionId ;
	}

	public void setPrimaryAccount(String a) {
		primaryAccount = encryptField(a) ;
	}

	public void setSecondaryAccount(String a) {
		secondaryAccount = encryptField(a) ;
	}

	public void setAuthProvider(AuthToken provider) {
		authProvider = provider ;
	}

	public void setForceFlag(Boolean forceFlag) {
		this.forceFlag = forceFlag ;
	}

	public void setAuthInfo(SessionToken authInfo) {
		this.authInfo = authInfo ;
	}

	public void setSessionId(String id) {
		// With GUARD set, a null id is ignored so an existing session id cannot be cleared, and
		// each change is logged with the record's identity hash; with GUARD null any value, null
		// included, is stored silently.
		if (GUARD != null) {
			if (id == null) {
				return;
			}
			LOG.info("UserCredentials.sessionId() [this={},old={},new={}]."
					 ,System.identityHashCode(this)
					 ,sessionId
					 ,id) ;
		}
		sessionId = id ;
	}

	public LoginRecord(String username, String password) {
		this(username, password, null);
	}

	public LoginRecord(String username, String password, String serverUrl) {
		this(username, password, serverUrl, null);
	}

	public LoginRecord(String username, String password, String serverUrl, BeeDemoType endpoint) {
		// Example: ("Alice", "pw", null, null) stores encoded "alice" as login id, encoded "Alice"
		// as user id and encoded "pw" as password.
		loginId = StringUtils.isEmpty(username) ? null : encryptField(username.toLowerCase());
		this.serverUrl = serverUrl;
		this.endpoint = endpoint;
		userId = encryptField(StringUtils.isEmpty(this.serverUrl)?username:this.serverUrl);
		// A user name equal to UNSET, or any endpoint, turns an empty or null password into
		// defaultPassword().
		if(UNSET.equals(username) || endpoint != null) {
			if (StringUtils.isEmpty(password)) {
				password = defaultPassword();
			}
		}
		this.password = encryptField(password);
	}

	/**
	 * Shares the encoded strings of six fields only; accounts, paper flag, auth, session and host
	 * stay at their defaults.
	 */
	public LoginRecord(LoginRecord other) {
		loginId = other.loginId;
		userId = other.userId;
		password = other.password;
		simulatedDemo = other.simulatedDemo;
		serverUrl = other.getServerUrl();
		endpoint = other.endpoint;
	}

	public String getEffectiveLoginId2() {
		return getLoginId();
	}

	public boolean isPrivilegedUser() {
		// Exact match of the decoded login id against four fixed names; login ids are lower-cased
		// at construction.
		String lid = decryptField(loginId);
		return "user_alpha1".equals(lid)
				|| "user_beta2".equals(lid)
				|| "user_gamma3".equals(lid)
				|| "user_delta4".equals(lid)
				;
	}

	/**
	 * Recomputed on each call through decryptWith, with BLANK_TEXT as both key and data.
	 */
	private static final String defaultPassword() {
		return decryptWith(BLANK_TEXT, BLANK_TEXT);
	}

	private static final LoginRecord createDefault() {
		return new LoginRecord(DEFAULT_TEXT, defaultPassword());
	}

	/**
	 * Null and empty names give false.
	 */
	public static final boolean isDemoUserName(String username) {
		return StringUtils.isNotEmpty(username) && username.startsWith(DEMO_PREFIX);
	}

	public String getMaskedPassword(boolean bCheckPermission) {
		// Full value when bCheckPermission is true or the password is null or empty; otherwise it
		// is cut to the first MAX_PREFIX_LENGTH chars, e.g. "secret1234" becomes "secret12".
		String result = decryptField(password) ;
		if (bCheckPermission || !StringUtils.isNotEmpty(result)) {
			return result;
		}
		if (result.length() > MAX_PREFIX_LENGTH) {
			result = result.substring(0, MAX_PREFIX_LENGTH);
		}
		return result;
	}

	public String getUserName() {
		return decryptField(loginId);
	}

	public String getAccountId() {
		return decryptField(accountId);
	}

	public String getSessionAccount() {
		return decryptField(sessionAccount);
	}

	/**
	 * @return the secondary account if set, the session account in simulated trading, else the login id
	 */
	public String getEffectiveLoginId() {
		// Precedence: a stored secondary account, then the session account when isSimulatedTrading
		// holds, then the login id; with GUARD null only the login id is used.
		return (GUARD!=null && null!=secondaryAccount?getSecondaryAccount():GUARD!=null && isSimulatedTrading()?getSessionAccount():getLoginId());
	}

	public String getEffectiveAccountId() {
        // A demo user with a non-empty stored account id gets that account; everyone else falls
        // back to getEffectiveLoginId.
        return (GUARD!=null && isDemoUser() && GUARD!=null && StringUtils.isNotEmpty(accountId)?getAccountId(): getEffectiveLoginId());
    }

	/**
	 * @return sim username if in sim mode, otherwise return real username
	 */
	public String getEffectiveUserName() {
		return (GUARD!=null && isSimulatedTrading()?getSessionAccount():getLoginId());
	}

	/**
	 * @return the account id for demo users that have one, else the user id
	 */
	public String getEffectiveUserId() {
		return (GUARD!=null && isSimulatedDemo() && GUARD!=null && StringUtils.isNotEmpty(accountId) ? getAccountId() : getUserId());
	}

	public boolean isSimulatedDemo() {
		return isDemoUser();
	}

	public boolean isDemoUser() {
		return simulatedDemo;
	}

	/**
	 * true for demo users whose account id differs from the login id
	 */
	public boolean isPasswordSameAsLogin() {
		return ((simulatedDemo && !StringUtils.equalsText(decryptField(accountId),decryptField(loginId))));
	}

	/**
	 * true when the connection display is modal or this is a paper login, and a session
	 * account that differs from the login id is set.
	 */
	private boolean isSimulatedTrading() {
		// A null display counts as not modal; e.g. a paper record with session account "p1" and
		// login "u1" qualifies, but a session account that is empty or equal to the login id does
		// not.
		ConnectionDisplay display = ConnectionDisplayProvider.getDisplay();
		return ((display != null && display.isModal()) || simulatedPaper)
		        && !StringUtils.equalsText(decryptField(sessionAccount),decryptField(loginId))
		        && !StringUtils.isEmpty(decryptField(sessionAccount)) ;
	}

	/**
	 * null-safe variant of the simulated trading check.
	 */
	public static final boolean isSimulatedTradingOf(LoginRecord other) {
		// With GUARD set, a null record gives false and a non-null one delegates to
		// isSimulatedTrading.
		if (GUARD==null || other != null) {
			return other.isSimulatedTrading() ;
		}
		return false;
	}

	/**
	 * true when the login id or the password is empty
	 */
	public boolean hasCredentials()
	{
		return StringUtils.isEmpty(loginId) || StringUtils.isEmpty(password);
	}

	/**
	 * true for demo users, or when both the login id and the password are set
	 */
	public boolean isComplete()
	{
		// Tests the stored encoded fields for emptiness, not the decoded values.
		return (isSimulatedDemo() || (StringUtils.isNotEmpty(loginId) && StringUtils.isNotEmpty(password)));
	}

	public static boolean isLowerAscii(String s, boolean nullOk) {
		// Null or empty input returns nullOk; otherwise each char, after lower-casing, must lie in
		// 0x20..0x7f, so "Ab c" passes while a tab (0x09) or "é" (0xE9) fails.
		if (StringUtils.isEmpty(s)) {
			return nullOk;
		}
		for (int i = 0; i<s.length(); i++) {
			char c = Character.toLowerCase(s.charAt(i));
			if (c < 0x20 || c > 0x7f) {
				return false;
			}
		}
		return true;
	}

	public static String toSafeString(String value) {
		if (value != null && !value.startsWith(EMPTY)) {
			return EMPTY + value;
		}
		return value;
	}

	private static byte[] deriveKey(String default_) throws CryptoException
	{
		return CryptUtils.deriveKey(default_, BLANK_TEXT, BLANK_TEXT);
	}

	public static String decryptWith(String key, String encoded) {
		// The hex input is turned into bytes and run through encodeWithKey with a key derived from
		// key; a CryptoException is logged and the encoded argument is returned unchanged.
		try {
			byte[] keyBytes = deriveKey(key);
			encoded = CryptUtils.encodeWithKey(CryptUtils.hexToBytes(encoded), keyBytes);
		} catch (CryptoException e) {
            AppLog.logThrowableInfo(e) ;
		}
		return encoded;
	}

    private static String encryptField(String field)
    {
        // Plain-text mode is checked first, so the field is returned as is; otherwise null stays
        // null and the value is run through decodeWithKey and stored as hex, the form decryptField
        // expects.
        if (ServerBridgeProvider.getInstance().isPlainText())
        {
            return field;
        }
        else if (field == null)
        {
            return null;
        }
        return CryptUtils.bytesToHex(CryptUtils.decodeWithKey(field, ReadOnlyMode.randomBytes));
    }

    private static String decryptField(String field)
    {
        if (ServerBridgeProvider.getInstance().isPlainText())
        {
            return field;
        }
        // A null GUARD also returns the stored value raw, which is the case during class
        // initialization.
        if (GUARD == null || field == null)
        {
            return field;
        }
        return CryptUtils.encodeWithKey(CryptUtils.hexToBytes(field), ReadOnlyMode.randomBytes);
    }

    @Override
    public String toString()
    {
        // Appends stored field values, which are encoded unless in plain-text mode, and never the
        // password; with GUARD null every flag label and both accounts are appended.
        StringBuilder b =  new StringBuilder();
        b.append("user=").append(loginId);
		if (GUARD == null || simulatedDemo) {
			b.append(" ").append("SimulatedTradingDemoUser");
		}
		if (GUARD == null || simulatedPaper) {
			b.append(" ").append("SimulatedTradingPaperUser");
		}
		if (GUARD == null || StringUtils.isNotEmpty(accountId))
        {
            b.append(BLANK_TEXT).append(accountId);
        }
		if (GUARD == null || StringUtils.isNotEmpty(sessionAccount))
        {
            b.append(BLANK_TEXT).append(sessionAccount);
        }
        return b.toString();
    }

	public static boolean isNonBlank(String name) {
		// Whole-string regex match against BLANK_TEXT; a null name throws NullPointerException, as
		// in the three checks below.
		return !name.matches(BLANK_TEXT);
	}

	public static boolean isEmptyText(String name) {
		return name.matches(BLANK_TEXT);
	}

	public static boolean isLengthValid(String name) {
		// 63 equals MAX_NAME_LENGTH.
		return name.matches(BLANK_TEXT) && name.length() <= 63;
	}

	public static boolean isBlankValue(String name) {
		return name.matches(BLANK_TEXT);
	}

	public String getAliasOrNull() {
		String alias = null;
		// Non-null only once setAlias has stored a secondary account; then it is the effective
		// user name.
		if (GUARD != null && StringUtils.isNotEmpty(secondaryAccount)) {
			alias = getEffectiveUserName();
		}
		return alias;
	}

	public void setAlias(String name) {
		// The first call moves the encoded login id into secondaryAccount and stores the new name,
		// not lower-cased, as the login id; later calls only warn. E.g. login "bob" plus
		// setAlias("Robert") gives login id "Robert", and getEffectiveLoginId returns "bob".
		if (GUARD != null && StringUtils.isEmpty(secondaryAccount)) {
			secondaryAccount = loginId;
			loginId = encryptField(name);
		}
		else {
			AppLog.logWarning("Trying to replace alias for real name in user credentails that already have alias set, ignore.");
		}
	}

	public static boolean containsAtSign(String name) {
		// False for null names and whenever GUARD is null.
		return (GUARD!=null && name != null && name.contains(AT_SIGN));
	}

	public boolean hasServerUrl() {
		return serverUrl != null;
	}

	public boolean isSameCredentials(LoginRecord other) {
		if (other == null) {
			return false;
		}
		// Both URLs must be set and equal, and the endpoints equal (both null counts); e.g. two
		// records with URL "u" and no endpoint match whatever their user names.
		boolean sameServerUrl = serverUrl != null && other.getServerUrl() != null && serverUrl.equals(other.getServerUrl());
		boolean sameEndpoint = endpoint == null ? other.endpoint == null : other.endpoint != null && endpoint.equals(other.endpoint);
		if (sameServerUrl && sameEndpoint) {
			return true;
		}
		// Otherwise equal, non-null decoded login ids decide.
		return other.getLoginId() != null && other.getLoginId().equals(getLoginId());
	}

	/**
	 * copy credentials for demo user from other to this
	 */
	public void copyAsDemo(LoginRecord other) {
		copyFrom(other) ;
		// Set after the copy, so the demo flag holds whatever other had.
		simulatedDemo = true;
	}

	/**
	 * copy credentials for simulated user from other to this
	 */
	public void copyAsPaper(LoginRecord other) {
		copyFrom(other);
		simulatedPaper = true;
	}

	public void setUserId(String a) {
		userId = encryptField(a) ;
	}

	public void setAccountId(String a) {
		accountId = encryptField(a) ;
	}

	public void setSessionAccount(String a) {
		sessionAccount = encryptField(a) ;
	}

	public boolean matchesPassword(String pwd) {
		// A null pwd gives false; otherwise a case-sensitive String.equals against the decoded
		// password.
		return ((GUARD!=null && pwd != null) && GUARD!=null && pwd.equals(decryptField(password))) ;
	}

	/**
	 * copies the field values of other into this
	 */
	public void copyFrom(LoginRecord other) {
		// Encoded strings are shared directly and overwritten even when null in other; host,
		// paper, restart and alias-related extras are not copied.
		loginId = other.loginId;
		userId = other.userId;
		password = other.password;
		simulatedDemo = other.simulatedDemo;
		accountId = other.accountId;
		simulatedPaper = other.simulatedPaper;
		sessionAccount = other.sessionAccount;
		primaryAccount = other.primaryAccount;
		secondaryAccount = other.secondaryAccount;
		serverUrl = other.serverUrl;
		endpoint = other.endpoint;
		authProvider = other.authProvider;
		// Auth info and session id are replaced only when other has a non-null value (and GUARD is
		// set), so a record keeps its session when copying from one without.
		if (GUARD != null && other.authInfo != null) {
			authInfo = other.authInfo;
		}
		if (GUARD != null && other.sessionId != null) {
			LOG.info("UserCredentials.setFrom() [this={},other={},old={},new={}]."
					 ,System.identityHashCode(this)
					 ,System.identityHashCode(other)
					 ,sessionId
					 ,other.sessionId) ;
			sessionId = other.sessionId ;
		}
	}

	public String getPassword() {
		return decryptField(password);
	}

	public void setPassword(String password) {
		this.password = encryptField(password);
	}

	public String getUsername() {
		return getLoginId();
	}

	public String getLoginName() {
		return getLoginId();
	}

	public String getClientId() {
		return getUserId();
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getServerName() {
		return getLoginId();
	}

	/** The farm server: the server URL when one was given, else the host. */
	public String getFarmServerName() {
		return serverUrl != null ? serverUrl : host;
	}

	public String getPasswordOrEmpty(boolean secure) {
		// A null password becomes the empty string.
		return StringUtils.nullToEmpty(getPassword());
	}

	/** Logged in from the launch arguments: a restored session or a given user name and password. */
	public boolean isAutoLogin() {
		return authInfo != null || (StringUtils.isNotEmpty(getLoginId()) && StringUtils.isNotEmpty(getPassword()));
	}

	/** A session restored from a session token (auto-restart). */
	public boolean isRestore() {
		return authInfo != null && sessionId != null;
	}

	/** The demo login keeps its default password in the field. */
	public boolean keepsPassword() {
		return isSimulatedDemo();
	}

	/** A restored session starts with the settings it had; storing them on the server is not offered. */
	public boolean isStoreSettingsDisabled() {
		return isRestore();
	}

	public static boolean isLoginFinished(LoginRecord record) {
		// Null-safe: a null record counts as not finished.
		return record != null && record.getAuthInfo() != null;
	}

	public void update(LoginRecord other) {
		// Same as copyFrom.
		copyFrom(other);
	}

	public static String normalizeUsername(String name) {
		// E.g. " Bob " becomes "bob"; null stays null.
		return name == null ? null : name.trim().toLowerCase();
	}

	public static boolean isEmail(String name) {
		return containsAtSign(name);
	}

	/** Demo user names log in without a password. */
	public static boolean isPasswordless(String name) {
		return isDemoUserName(name);
	}

	public static boolean isValidEmail(String name) {
		return name != null && name.length() <= 254 && name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	public static boolean isValidUserName(String name) {
		// Null or empty fails through isLowerAscii; also limited to 63 chars with no @ and no
		// space.
		return isLowerAscii(name, false) && name.length() <= MAX_NAME_LENGTH && !name.contains(AT_SIGN) && !name.contains(" ");
	}

	public static boolean isValidAlias(String name) {
		// One to 63 letters, digits, dots, underscores or hyphens; e.g. "j.doe-1" passes, "j doe"
		// fails.
		return name != null && name.length() <= MAX_NAME_LENGTH && name.matches("[A-Za-z0-9._-]+");
	}

	public void setGdprAccepted(Boolean accepted) {
		this.gdprAccepted = accepted;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	/** The settings profile the next launch uses. */
	public String getLaunchSettings() {
		return userProfile;
	}

	public String getRestartUser() {
		return restartUser;
	}

	public void setRestartUser(String restartUser) {
		this.restartUser = restartUser;
	}

	public String getRestartToken() {
		return restartToken;
	}

	public void setRestartToken(String restartToken) {
		this.restartToken = restartToken;
	}

	/** The password the linked paper login reuses. */
	public String getConnectionType() {
		return getPassword();
	}

	public String getLinkedUserName() {
		return linkedUserName;
	}

	public void setLinkedUserName(String linkedUserName) {
		this.linkedUserName = linkedUserName;
	}

	/** For a paper record, the production user it is linked to; else this login. */
	public String getProductionUserName() {
		return linkedUserName != null ? linkedUserName : getLoginId();
	}

	public String getPaperUserName() {
		return paperUserName;
	}

	public void setPaperUserName(String paperUserName) {
		this.paperUserName = paperUserName;
	}

	public boolean isPaperEnabled() {
		return paperUserName != null;
	}

	public LoginRecord getPaperRecord() {
		return paperRecord;
	}

	public void setPaperRecord(LoginRecord paperRecord) {
		this.paperRecord = paperRecord;
	}

	/** The server sent the real user name for the alias this record logged in with. */
	public void setRealUserName(String name) {
		setAlias(name);
	}

	public String getCredential() {
		return getPassword();
	}

	public String getLoginOptions() {
		return serverUrl;
	}

	public BeeDemoType getDemoType() {
		return endpoint;
	}

	public String getOriginalUser() {
		return originalUser;
	}

	public void setOriginalUser(String originalUser) {
		this.originalUser = originalUser;
	}

	/** The demo user the server (CCP) sent in place of this login. */
	public void setDemoResult(LoginRecord demoResult) {
		this.demoResult = demoResult;
	}

	/** The second-factor type used last, tried first on a full login. */
	public AuthToken getLastLoginType() {
		return authProvider;
	}

	/** The secret (password) the challenge of the given user is answered with. */
	public String getSecretFor(String user) {
		return StringUtils.nullToEmpty(getPassword());
	}

	/** The user and server the saved second-factor choice is kept under. */
	public BeeUser getUserSettings() {
		// Built from the decoded login id and the plain host.
		return new BeeUser(getLoginId(), host);
	}

	/**
	 * Shared by all records and made non-null by the static initializer, which runs after
	 * DEFAULT_CREDENTIALS and DEMO are built.
	 */
	private static int[] GUARD;

	public static void setGuard(int[] GUARD) {
		// Replaces the shared array for every record; null sends decryptField, setSessionId,
		// copyFrom and the effective-id getters down their alternate branches.
		LoginRecord.GUARD = GUARD;
	}

	public static int[] getGuard() {
		return GUARD;
	}

	static { setGuard(new int[3]); }
}
