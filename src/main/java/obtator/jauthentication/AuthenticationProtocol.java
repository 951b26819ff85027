/*
 * Keeps the state of one login's authentication exchange and sends its first request through an
 * AuthCallback. startAuthentication chooses a soft-token, token or password start from
 * softTokenState and authType. The token path, which sendLoginPacket re-enters for a second round,
 * picks a message by loginType unless the read-only client takes over. Other code fills in the
 * big-integer values, keys, session id and allowed types through setters, and this class only
 * stores them. The flags ready, retryPending, authenticated and selectionPending are set from
 * outside and drive the completion and selection queries.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.util.List;
import obtator.feature.telemetry.LoginTelemetryManager;
import obtator.iserver.ServerBridgeProvider;
import obtator.jclient.login.LoginRecord;
import obtator.jutils.AppLog;
import obtator.jutils.CollectionUtils;
import obtator.jutils.StringUtils;

public class AuthenticationProtocol {

	/**
	 * Source of the password, server names, client id and finished state; it is never replaced
	 * after construction.
	 */
	private final LoginRecord         loginClient;
	
	/**
	 * Read only by buildSubTypeString, which returns null while stage is below MAX_SUBTYPE.
	 */
	private int stage = 0;
	private boolean ready = false;
	/**
	 * Set through markAuthenticated and cleared by sendLoginPacket before a second round.
	 */
	private boolean authenticated = false;
	/** Set once a second-factor (token) request has gone out. */
	private boolean tokenAuthStarted = false;
	
	/**
	 * Zero sends startAuthentication straight to the token path and makes requiresFullLogin false.
	 */
	private int authType = 0;
	/**
	 * Chooses the token message, with a branch for each of 3, 4, 5 and 6. It stays 0 until a type
	 * is set, and requiresFullLogin checks for that.
	 */
	private int loginType = 0;
	private int subType = 0;
	
	private String sessionId;
	/**
	 * buildSubTypeString compares this with stage, not with subType.
	 */
	public static final int MAX_SUBTYPE = 15;
	/**
	 * A nonzero value wins over authType: startAuthentication then sends only a
	 * SessionAuthMessage.
	 */
	private int softTokenState = 0;
	
	private byte[] sessionKey;
	private byte[] sessionSalt;
	private String username;
	private final boolean farmLogin;
	private List<AuthToken> allowedTypes;
	private final boolean notifyOnAuth;
	private boolean confirmed;
	

	/**
	 * All of these start null and are only stored and returned here.
	 */
	private BigInteger  modulus                           = null;
    private BigInteger  generator                           = null;
    private BigInteger  clientSecret                         = null;
    private BigInteger  clientPublicKey                             = null;

    private BigInteger  serverPublicKey                          = null;
    private BigInteger  salt                          = null;
    private SessionToken activeToken                         = null;
    private BigInteger tokenSecret                           = null;

    private boolean secure;

    /**
     * While this is true, isAuthenticationComplete stays false even after ready is set.
     */
    private boolean retryPending;
    private boolean selectionPending;
    /**
     * Set at the start of startAuthentication; until then getLoginTime measures from 0.
     */
    private long startedAt;

    public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getGenerator() {
		return generator;
	}

	public BigInteger getClientSecret() {
		return clientSecret;
	}

	public BigInteger getClientPublicKey() {
		return clientPublicKey;
	}

	public BigInteger getServerPublicKey() {
		return serverPublicKey;
	}

	public BigInteger getSalt() {
		return salt;
	}

	public SessionToken getActiveToken() {
		return activeToken;
	}

	public BigInteger getTokenSecret() {
		return tokenSecret;
	}

	/**
	 * Delegates to the login record, passing the secure flag.
	 */
	public String getPassword() {
		return loginClient.getPasswordOrEmpty(secure);
	}
    
    public void setStage(int stage) {		this.stage = stage;	}
	public int  getStage() {				return stage; 		}

	public int  getLoginType() {			return loginType;	}
	public int  getSubType() {				return subType; 	}
	public int  getSoftTokenState() {		return softTokenState; }
	public int  getAuthType() {				return authType; 	}

	public boolean isReady() {				return ready; 		}

	public boolean isAuthenticated() {		return authenticated; }

	public boolean isTokenAuthStarted() {	return tokenAuthStarted; }

	public byte[] getSessionKey() { return sessionKey; }
    public byte[] getSessionSalt(){ return sessionSalt;}

	public String getUsername() {	return username;			}
	public String getSessionId() {	return sessionId;		}
	
    public boolean isSecure() {
		return secure;
	}

	public List<AuthToken>		getAllowedTypes() {						return allowedTypes; }

	public boolean isConfirmed() {	return confirmed;}
    
    public void setModulus(BigInteger modulus) {
		this.modulus = modulus;
	}

	public void setGenerator(BigInteger generator) {
		this.generator = generator;
	}

	public void setClientSecret(BigInteger clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setClientPublicKey(BigInteger clientPublicKey) {
		this.clientPublicKey = clientPublicKey;
	}

	public void setServerPublicKey(BigInteger serverPublicKey) {
		this.serverPublicKey = serverPublicKey;
	}

	public void setSalt(BigInteger salt) {
		this.salt = salt;
	}

	public void setActiveToken(SessionToken activeToken) {
		this.activeToken = activeToken;
	}

	public void setTokenSecret(BigInteger tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setSoftTokenState(int softTokenState) {
		this.softTokenState = softTokenState;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}
    
    public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setSessionSalt(byte[] sessionSalt) {
		this.sessionSalt = sessionSalt;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setAllowedTypes(List<AuthToken> allowedTypes) {	this.allowedTypes = allowedTypes; }

	public void setRetryPending(boolean retryPending) { this.retryPending = retryPending; }

	public void setSelectionPending(boolean selectionPending) { this.selectionPending = selectionPending; }

	/** The exchange is over once the server's final result arrived and no retry is pending. */
	public boolean isAuthenticationComplete() { return ready && !retryPending; }

	/**
	 * Same value as isAuthenticated.
	 */
	public boolean isSuccessful() { return authenticated; }

	/**
	 * After a password-only success the user still picks a second factor when several are allowed
	 * (see requiresFullLogin), or when a selection was asked for.
	 */
	public boolean needsTokenSelection() { return selectionPending || requiresFullLogin(); }

	/** Milliseconds since the authentication started. */
	public long getLoginTime() { return System.currentTimeMillis() - startedAt; }

	/**
	 * Starts the second round with the login type the user picked: the result of the first round
	 * no longer counts, and the paused timeout runs again.
	 */
	public void sendLoginPacket(int attempt, AuthCallback decorator, AuthCompletion timeoutTracker, AuthClientProvider clientProvider) throws Exception {
		// Clearing these first keeps isAuthenticationComplete and isSuccessful false until the
		// second round's result is set.
		ready = false;
		authenticated = false;
		// The tracker resumes before the request goes out, so the new round is timed.
		timeoutTracker.resume();
		startTokenAuthentication(attempt, decorator, timeoutTracker, clientProvider);
	}
    
	/**
	 * True only when every check passes: authType is nonzero, allowedTypes is non-empty, no entry
	 * is NONE, there are at least two entries, and loginType is still 0. For example, authType 1
	 * with allowed [A, B] and loginType 0 gives true; once loginType becomes 3 it gives false.
	 */
	public boolean requiresFullLogin() {
		if (authType == 0) return false;

		if (CollectionUtils.isNullOrEmpty(allowedTypes)) return false;

		if (allowedTypes.contains(AuthToken.NONE)) return false;

		if (allowedTypes.size() <= 1) return false;
		
		return loginType == 0;
	}
	
	/**
	 * False for a null or empty list; otherwise true when at least one entry is not
	 * AuthToken.NONE, compared with equals.
	 */
	public boolean hasNonDefaultTypes() {
		if (CollectionUtils.isNullOrEmpty(this.allowedTypes)) return false;

		return allowedTypes.stream().filter(AuthenticationProtocol::isNotNone).count() > 0;
	}

	/**
	 * True for every type other than NONE, which is what hasNonDefaultTypes counts.
	 */
	private static boolean isNotNone(AuthToken at) {
		return !at.equals(AuthToken.NONE);
	}

	public AuthenticationProtocol(LoginRecord loginClient, boolean farmLogin, boolean notifyOnAuth) {
		this.loginClient = loginClient;
		this.farmLogin = farmLogin;
		this.notifyOnAuth = notifyOnAuth;
	}
	
	
	/**
	 * Telemetry fires only when notifyOnAuth is set and flag is true, tagged "farm" or "CCP"
	 * according to farmLogin. Clearing the flag sends nothing.
	 */
	public void markAuthenticated(boolean flag) {
		
		authenticated = flag;
		
		if(notifyOnAuth){
			if (flag) {
				AuthEventLogger.trackEvent("AUTHENTICATED", farmLogin ? "farm" : "CCP", true);
			}
		}
	}
	
	/**
	 * The start time is recorded first, then the first branch that applies wins. A nonzero
	 * softTokenState sends a SessionAuthMessage, authType 0 hands off to startTokenAuthentication,
	 * and otherwise an SrpAuthMessage goes out. Telemetry calls are skipped whenever the server
	 * bridge guard is set.
	 */
	public void startAuthentication(int attempt, AuthCallback decorator, AuthCompletion timeoutTracker, AuthClientProvider clientProvider) throws Exception {
		startedAt = System.currentTimeMillis();
		// The start telemetry is also skipped for farm logins.
		if(!ServerBridgeProvider.getInstance().getGuard()){
			if (!farmLogin) LoginTelemetryManager.getCurrentRecord().onStartAuthentication();
		}

		SerializableMessage message  = null;

		if (this.softTokenState != 0) {
			message = new SessionAuthMessage(1);
			AppLog.logInfo("Starting soft token Authentication");

			decorator.onAuthRequest(attempt, message);
			return;
		}

		if (this.authType == 0) {

			AppLog.logInfo("Starting Token Authentication");

			if (clientProvider == null) AppLog.logInfoMessage("blankout is turned on, however authClient is null. -> token authentication needs auth client");

			startTokenAuthentication(attempt, decorator, timeoutTracker, clientProvider);
			return;
		}

		message = new SrpAuthMessage(1);
		AppLog.logInfo("Starting password Authentication");
		if(!ServerBridgeProvider.getInstance().getGuard()) LoginTelemetryManager.getCurrentRecord().onXyzAuthQuery();
		
		decorator.onAuthRequest(attempt, message);
	}
	
	/**
	 * Unless the read-only client handles the login, this sends one message picked by loginType
	 * and sets tokenAuthStarted. After a read-only takeover, tokenAuthStarted is left unchanged.
	 */
	public void startTokenAuthentication(int attempt, AuthCallback decorator, AuthCompletion timeoutTracker, AuthClientProvider clientProvider) throws Exception {
		if(!ServerBridgeProvider.getInstance().getGuard()){
			LoginTelemetryManager.getCurrentRecord().onStartTokenAuth();
		}

		// the read-only client may take over token authentication entirely
		if (clientProvider.getReadOnlyClient().tryReadOnlyLogin(clientProvider, this, decorator, timeoutTracker, attempt)) {
			// Returns before any message is built, so the callback gets no request from this
			// method.
			return;
		}

		SerializableMessage message = null;

		if (this.loginType == 3) {
  		   message = new AuthMessage(1);
  		   tokenAuthStarted = true;

		   decorator.onAuthRequest(attempt, message);

		   return;
		}

		if (this.loginType == 4) {
		   // ChallengeMessage builds the SMS challenge from the same arguments, including this
		   // protocol.
		   message = ChallengeMessage.createSmsAuthentication(attempt, decorator, timeoutTracker, clientProvider, this);
		   tokenAuthStarted = true;

		   decorator.onAuthRequest(attempt, message);
		   return;
		}

		if (this.loginType == 5) {
			// Its string comes from buildSubTypeString and can be null.
			message = new SubTypeTokenRequest(1, buildSubTypeString());
			tokenAuthStarted = true;

			decorator.onAuthRequest(attempt, message);
			return;
		}

		if (this.loginType == 6) {
		   AppLog.logInfo("Starting IBTK.");
		   message = new TokenAuthMessage(1);
		}

		// Type 6 arrives here with a TokenAuthMessage; any other unmatched loginType arrives with
		// message still null, and that null is passed on as it is.
		tokenAuthStarted = true;
		decorator.onAuthRequest(attempt, message);
	}
	
	/**
	 * Returns null while stage is below 15 and an empty string when subType is 0 or less.
	 * Otherwise it returns subType followed by sessionId, where a null sessionId counts as empty.
	 * For example, stage 15, subType 2 and sessionId "ab" give "2ab".
	 */
	private String buildSubTypeString() {
	    if (this.stage < MAX_SUBTYPE) return null;

	    String tokenSubType = "";

	    if (this.subType > 0) {
	      tokenSubType = this.subType + StringUtils.nullToEmpty(this.sessionId);
	    }

	    AppLog.logInfo("SWCR tokenSubType=" + tokenSubType);

	    return tokenSubType;
	}
	
	/**
	 * Farm logins use the farm server name from the login record.
	 */
	public String getServerName() { 
		return this.farmLogin ? this.loginClient.getFarmServerName() 
							  : this.loginClient.getServerName();
	}
	
	public String getClientId() { 
		return this.loginClient.getClientId();
	}
	
	public boolean isLoginFinished() {
		return LoginRecord.isLoginFinished(this.loginClient);
	}
	
	/**
	 * Returns false and changes nothing when there is no active token or when it already has type
	 * TWSRO. Otherwise it swaps in the token from TokenConverter.convertSoftToRst and returns
	 * true.
	 */
	boolean makeSessionTokenReadOnly() {
		if(activeToken == null) return false;

		if (activeToken.getType() == TokenType.TWSRO) return false;

		SessionToken  newReadOnlyToken = TokenConverter.convertSoftToRst(activeToken);
		AppLog.logInfo(
				String.format("In AuthenticationProtocol-updateSessionTokenForSimulatedTradingLoginWithLiveUser: changing to read-only token: originalToken=%s newReadOnlyToken=%s", activeToken, newReadOnlyToken));
		setActiveToken(newReadOnlyToken);
		return true;
	}

}
