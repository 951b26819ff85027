/*
 * Runs the client side of an authentication exchange with a gateway over one of two wire forms,
 * chosen per session by processProtocolParams. One is a legacy packet path: request, challenge,
 * answer, result. The other is a message path, decoded by MessageDispatcher and handled by an
 * AuthenticationProtocol. processProtocolParams must run first, because it sets protocolVersion,
 * which dispatchMessage reads to route every incoming frame. The session tokens, pc and the
 * long-password flag are static, so every handler instance shares them. The IBG_CTCI type keeps
 * its own token slot, and in demo mode tokens live in the server bridge's legacy key. Outgoing
 * packets are wrapped by frameMessage and handed to the host.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.LoginFrame;
import obtator.jclient.login.LoginRecord;
import obtator.jtscomponents.ComponentRegistry;
import obtator.jutils.PropertyParser;
import obtator.jutils.StringUtils;
import obtator.jutils.TextUtil;

public class AuthenticationHandler extends AbstractAuthenticationHandler {

  private static final Logger LOG = LogManager.getLogger(AuthenticationHandler.class);
  /**
   * Class ids of the legacy path: 1690 is sent by sendAuthRequest, handlePacket recognises 1691
   * and 1693 on input, and 1692 labels the challenge answer.
   */
  private static final int AUTH_REQUEST_PACKET = 1690;
  public static final int AUTH_CHALLENGE_PACKET = 1691;
  public static final int CHALLENGE_ANSWER_PACKET = 1692;
  public static final int AUTH_RESULT_PACKET = 1693;

  /**
   * Token slot used only when the authentication type is IBG_CTCI; sessionToken below serves every
   * other type.
   */
  private static SessionToken ctciSessionToken;

  private static SessionToken sessionToken;

  /**
   * Static pc value; processProtocolParams falls back to it when the protocol parameters carry
   * none.
   */
  private static BigInteger pc;

  /**
   * Set by processProtocolParams from the accepted config; both authentication types write the
   * same field.
   */
  private static boolean longPwdAllowed;

  /**
   * Either override forces startAuthentication towards the timeout-wrapped path, unless one of its
   * later conditions clears it.
   */
  private static boolean ctciLongPwdOverride;

  private static boolean longPwdOverride;

  private final AuthContext host;
  private final AuthCallback authListener = new AuthCallbackHandler(this);
  /**
   * 0 selects the legacy packet path and 1 the message path in dispatchMessage; any other value
   * only logs a warning.
   */
  private int protocolVersion;
  /**
   * Stays null until sendAuthQuery runs, and each later sendAuthQuery replaces it with a new
   * instance.
   */
  private AuthenticationProtocol protocol;
  private MessageDispatcher xyzDecoder = new MessageDispatcher();

  public static BigInteger getPc() {
    return pc;
  }

  public static boolean isLongPwdAllowed() {
    return longPwdAllowed;
  }

  private boolean isLoggingEnabled() {
    // Yields false when there is no host or it reports no completed login; the other logging calls
    // in this class are gated on this result.
    return Boolean.valueOf(Optional.ofNullable(host).map(AuthContext::isLoginCompleted).orElse(false));
  }

  private AuthSession getSession() {
    return host.getConnection();
  }

  private LoginRecord getLoginSettings() {
    return host.getLoginResult();
  }

  public AuthenticationHandler(AuthContext host, AuthenticationHandler$AuthenticationType type) {
    super(type);
    this.host = host;
  }

  public AuthCallback getAuthListener() {
    // Outside demo mode callers get null, although the handler itself keeps passing authListener
    // to the protocol and messages.
    if (obtator.iserver.ServerBridgeProvider.getInstance().isDemoMode()) {
      return authListener;
    }

    return null;
  }

  public static void setCtciLongPwdOverride(boolean override) {
    ctciLongPwdOverride = override;
  }

  public static void setLongPwdOverride(boolean override) {
    longPwdOverride = override;
  }

  public static BigInteger getSessionTokenValue() {
    obtator.iserver.ServerBridge bridge = obtator.iserver.ServerBridgeProvider.getInstance();
    // In demo mode the static token is ignored and the bridge's legacy key is returned instead.
    if (!bridge.isDemoMode()) {
        return Optional.ofNullable(sessionToken).map(SessionToken::getValue).orElse(null);
    } else {
        return obtator.iserver.ServerBridgeProvider.getInstance().getLegacyKey();
    }
  }

  public static SessionToken getSessionToken() {
      obtator.iserver.ServerBridge bridge = obtator.iserver.ServerBridgeProvider.getInstance();
      if (!bridge.isDemoMode()) {
          return sessionToken;
      } else {
          // Each call in demo mode builds a new SOFT token from the bridge key, so two calls yield
          // different objects; with no key it returns null.
          BigInteger hmacKey = obtator.iserver.ServerBridgeProvider.getInstance().getLegacyKey();
          if (hmacKey != null) {
              return new SessionToken(hmacKey, TokenType.SOFT);
          }
          return null;
      }
  }

  public static void setSessionToken(SessionToken token) {
    sessionToken = token;
    LOG.info("ccp session token non-CTCI is set as {}", token);
  }

  public static void clearSessionTokens() {
    sessionToken = null;
    ctciSessionToken = null;
    LOG.info("ccp session tokens are cleared");
  }

  public BigInteger getAuthTokenValue() {
      // Picks the slot by this instance's type: IBG_CTCI reads ctciSessionToken, everything else
      // reads sessionToken, and an empty slot yields null.
      if (getAuthenticationType() == AuthenticationHandler$AuthenticationType.IBG_CTCI) {
          return Optional.ofNullable(ctciSessionToken).map(SessionToken::getValue).orElse(null);
      } else {
          return Optional.ofNullable(sessionToken).map(SessionToken::getValue).orElse(null);
      }
  }

  private SessionToken getModeSessionToken() {
    if (getAuthenticationType() == AuthenticationHandler$AuthenticationType.IBG_CTCI) {
      return ctciSessionToken;
    } else {
      return sessionToken;
    }
  }

  public void setModeSessionToken(SessionToken token) {

    // in demo mode the token is kept by the server bridge only
    if (obtator.iserver.ServerBridgeProvider.getInstance().isDemoMode()) {
      // A null token clears the bridge key, and the static slots stay untouched in demo mode.
      obtator.iserver.ServerBridgeProvider.getInstance().setLegacyKey(Optional.ofNullable(token)
              .map(SessionToken::getValue)
              .orElse(null));
      return;
    }

    LOG.info(
        "setting session token in AuthenticationHandler: authenticationType={} hashCode={} new={} old={} ctciOld={}",
        getAuthenticationType(), System.identityHashCode(this), token, sessionToken, ctciSessionToken);

    // For IBG_CTCI it returns right after storing, so only the non-CTCI path logs the second
    // message.
    if (getAuthenticationType() == AuthenticationHandler$AuthenticationType.IBG_CTCI) {
      ctciSessionToken = token;
      return;
    } else {
      sessionToken = token;
    }

    LOG.info("ccp session token non-CTCI is set as {} ", Optional.ofNullable(token)
        .map(SessionToken::toString)
        .orElse("Empty"));
  }

  public void switchToPermToken() {
    if (protocol == null) {
      LOG.warn("Changing to PERM_TOKEN in AuthenticationHandler failed since protocol is NULL");
      return;
    }

    // makeSessionTokenReadOnly is evaluated first and runs even when the protocol is not ready or
    // not authenticated; the active token is stored only when all three checks hold.
    boolean readOnly = protocol.makeSessionTokenReadOnly();
    if (readOnly && protocol.isReady() && protocol.isAuthenticated()) {
      LOG.info("Changing to PERM_TOKEN in AuthenticationHandler");
      setModeSessionToken(protocol.getActiveToken());
    }
  }

  public void setPc(final BigInteger pc) {
    // Only a change between two non-null values is logged; passing null clears the stored value
    // silently.
    if (pc != null && AuthenticationHandler.pc != null && !pc.equals(AuthenticationHandler.pc)) {
      LOG.warn("PC is being changed unexpectedly from [{}] to [{}]", AuthenticationHandler.pc, pc);
    }

    AuthenticationHandler.pc = pc;
  }

  public void processProtocolParams(int code, String version, String protocol, final AuthCompletion ac) {
    PropertyParser props = new PropertyParser(protocol, propertySeparator);

    // Reset on every call so that a parameter string with no protocol value falls back to the
    // legacy path.
    protocolVersion = 0;
    // A version string that is not a number throws NumberFormatException before any state besides
    // protocolVersion changes.
    final int v = Integer.parseInt(version);
    final boolean protocolVersionGiven = props.hasValue();
    if (protocolVersionGiven) {
      protocolVersion = Integer.parseInt(props.getValue());
    }
    LOG.info("Received NS_AUTH_START: {}", protocolVersion);
    // Legacy path: just ask the gateway to begin, and later packets go to handlePacket.
    if (protocolVersion == 0) {
      sendAuthRequest(code);
      return;
    }

    final AuthConfig config = createConfig(v, props);
    // If the parameters are rejected, nothing further happens here and no token or flag is
    // touched.
    final boolean accepted = checkProtocolParams(getSession(), code, v, props, config);
    if (accepted) {
      final boolean possibleLongPass = config.isAllowLongPassword();
      if (getAuthenticationType() == AuthenticationHandler$AuthenticationType.IBG_CTCI) {
          longPwdAllowed = possibleLongPass;
          LOG.info("CTCI long pwd allowed: {}", possibleLongPass);
      } else {
          longPwdAllowed = possibleLongPass;
          LOG.info("Long pwd allowed: {}", possibleLongPass);
      }

      // read our pc-prime from the challenge packet; fall back to the stored one if absent.
      final BigInteger pc = readPc(v, props);
      // The local pc hides the static field, so the stored value is reached by qualifying it with
      // the class name.
      final BigInteger pcFinal = Optional.ofNullable(pc).orElse(AuthenticationHandler.pc);

      // populate all parameters required by our nss-auth protocol ..
      populateProtocolParams(v, props, config, getSession());

      // CCP may send a demo user that replaces the logged-in user
      if (TextUtil.hasText(config.getUserName())) {
        // The demo record copies credential, login options and demo type from the current settings
        // and only swaps in the user name sent by the server.
        LoginRecord loginResult = new LoginRecord(config.getUserName(),
            getLoginSettings().getCredential(), getLoginSettings().getLoginOptions(), getLoginSettings().getDemoType());

        // Keeps the first real user across repeated swaps: user "a" replaced by demo "d" records
        // "a", and a later demo "e" keeps "a" because the original is already set.
        loginResult.setOriginalUser(StringUtils.isEmpty(getLoginSettings().getOriginalUser())
            ? getLoginSettings().getUsername()
            : getLoginSettings().getOriginalUser());

        LOG.debug(
            "modDemoUser: In AuthenticationHandler.processProtocolParams(): CCP sent demoUser {} for originalUser {}, beeDemoType={}",
            config.getUserName(), loginResult.getOriginalUser(), getLoginSettings().getDemoType() == null
                ? "NULL" : getLoginSettings().getDemoType().getName());
        getLoginSettings().setDemoResult(loginResult);

        // Refreshes the login frame only if one is registered, so headless runs skip the refresh.
        Optional.ofNullable(ComponentRegistry.get(LoginFrame.class))
            .ifPresent(LoginFrame::refresh);

        dispatchAuthRes(code, v, config, pcFinal, ac, host.getTokenType());
      } else if (TextUtil.hasText((config.getPassword()))) {
        // A password sent by the server is stored on the session before the exchange starts; all
        // three branches then call dispatchAuthRes with the same arguments.
        getSession().setPassword(config.getPassword());

        dispatchAuthRes(code, v, config, pcFinal, ac, host.getTokenType());
      } else {
        dispatchAuthRes(code, v, config, pcFinal, ac, host.getTokenType());
      }
    }
  }

  public final void dispatchMessage(int offset, byte[] input, int length) throws Exception {
    // The offset argument travels on as the code passed to both handlers.
    if (protocolVersion == 0) {
      handlePacket(offset, input, length);
    } else if (protocolVersion == 1) {
      processXyzMessage(offset, input, length);
    } else {
      LOG.warn("Unexpected protocol: {}", protocolVersion);
    }
  }

  @Override
  protected void startAuthentication(final int code,
                                     final int version,
                                     AuthConfig config,
                                     final BigInteger pcFinal,
                                     final AuthCompletion ac) {
    Runnable runnable = () -> sendAuthQuery(code, version, config, pcFinal, ac);
    // Example: token type SOFT, soft-token length 0 and password length 8 give true; token type
    // PWD, or any nonzero soft-token length, gives false unless an override is set.
    boolean computeCcpOnTwsSide =
        (host.getTokenType() != TokenType.PWD && config.getSoftTokenLength() == 0 && config.getPasswordLength() != 0);

    computeCcpOnTwsSide |= ctciLongPwdOverride;
    computeCcpOnTwsSide |= longPwdOverride;

    // Whatever the overrides say, the wrapped path is never used for IBG_CTCI, in recovery mode,
    // in read-only mode, or when a retry is allowed.
    computeCcpOnTwsSide &= getAuthenticationType() != AuthenticationHandler$AuthenticationType.IBG_CTCI;

    computeCcpOnTwsSide &= (!host.isRecoveryMode());
    computeCcpOnTwsSide &= (!host.isReadOnly());
    computeCcpOnTwsSide &= !ac.isRetryAllowed();

    if (!computeCcpOnTwsSide) {
      runnable.run();
    } else {
      // The same query runs either inline or through the session's runWithTimeout with the
      // completion object.
      getSession().runWithTimeout(runnable, ac);
    }
  }

  private void sendAuthQuery(final int code,
                             final int version,
                             final AuthConfig config,
                             final BigInteger pcFinal,
                             final AuthCompletion ac) {
    // initiate auth transaction.
    try {
      // A fresh protocol is created for every query and stored before setup, so incoming messages
      // reach this instance even if a later step throws.
      protocol = new AuthenticationProtocol(getLoginSettings(),
          false, isLoggingEnabled());
      protocol.setStage(version);
      protocol.setTokenSecret(pcFinal);
      protocol.setActiveToken(getModeSessionToken());
      protocol.setAuthType(config.getPasswordLength());
      // This subtype is provisional: it is overwritten from the chosen AuthToken after the type
      // has been selected.
      protocol.setSubType(config.getSelectedPasswordLength());

      final List<AuthToken> types = config.getTypes();
      protocol.setAllowedTypes(types);
      AuthToken type;
      // when a full login is required, prefer the last used type
      if (protocol.requiresFullLogin()) {
        AuthToken lastknown = getLoginSettings().getLastLoginType();
        if (lastknown != null) {
          // indexOf relies on AuthToken equality; when the last used type is absent from the
          // allowed list, NONE is chosen and also written back into config.
          int typeIndex = types.indexOf(lastknown);
          if (typeIndex >= 0) {
            type = types.get(typeIndex);
            LOG.info("AuthenticationHandler.startXYZAuthentication with last used '{}'", lastknown);
          } else {
            LOG.info("AuthenticationHandler.startXYZAuthentication: last used '{}' is missing in '{}'",
                lastknown, types);
            type = AuthToken.NONE;
          }
        } else {
          type = AuthToken.NONE;
        }
        config.selectType(type);
      } else {
        type = config.getSelectedType();
      }
      // Type, subtype and session id all come from the selected AuthToken, which is the value
      // shouldUsePermToken later compares against.
      protocol.setLoginType(type.getType());
      protocol.setSubType(type.getSubtype());
      protocol.setSessionId(type.getSuffix());
      protocol.setSoftTokenState(config.getSoftTokenLength());
      protocol.startAuthentication(code, authListener, ac, getSession());
      // The long-password flag is applied only after startAuthentication has returned.
      protocol.setSecure(config.isAllowLongPassword());
    } catch (Exception e) {
      LOG.catching(e);
      // Any failure in setup is reported as an auth error through the session instead of being
      // thrown to the caller.
      reportAuthError(code, "Failed to send AUTH_QUERY - " + e);
    }
  }

  private void sendAuthRequest(int code) {
    try {
      // indicates to the gateway that we are ready to start the auth transaction.
      SignedFrame frame = new SignedFrame(getLoginSettings().getLoginId());
      WireFormat packet = new WireFormat(AUTH_REQUEST_PACKET, frame.toBytes());
      sendPacket(packet.encode());
    } catch (Exception e) {
      reportAuthError(code, "Failed to send AuthenticationRequest - " + e);
    }
  }

  private void handlePacket(int code, byte[] input, int length) {
    // The class id is the four bytes directly after the frame header.
    byte[] classId = new byte[4];
    for (int i = 0; i < classId.length; i++) {
      classId[i] = input[HEADER_LENGTH + i];
    }
    int id = WireFormat.decodeInt(classId);
    switch (id) {
      case AUTH_CHALLENGE_PACKET:
        LOG.info("Received AUTH_CHALLENGE_PACKET");
        boolean isLoggingEnabled = isLoggingEnabled();
        if (isLoggingEnabled) {
          AuthEventLogger.log("Received AUTH_CHALLENGE_PACKET", "CCP", true);
        }
        ChallengeResponse response = new ChallengeResponse();
        // If parsing fails, no answer is sent and the exchange stops with an error.
        if (!response.parse(length, input, HEADER_LENGTH)) {
          reportAuthError(code, "Parsit() failed");
          return;
        }
        sendChallengeAnswer(code, response);
        break;

      case AUTH_RESULT_PACKET:
        LOG.info("Received AUTH_RES");
        if (isLoggingEnabled()) {
          AuthEventLogger.log("Received AUTH_RES", "CCP", true);
        }

        AuthResponse r = new AuthResponse();
        r.parse(length, input, HEADER_LENGTH);
        // On success the host completes the login; on failure the session is told the login failed
        // for this code.
        if (r.isSuccess()) {
          host.onAuthenticationCompleted();
          return;
        }
        getSession().onLoginFailed(code);
        break;

      default:
        reportAuthError(code, "Received unknown class id " + id);
        break;
    }
  }

  private void sendChallengeAnswer(int code, ChallengeResponse response) {
    try {
      byte[] tobig = response.getPayload();
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      // The secret is turned into bytes with the platform default charset before hashing, so its
      // MD5 digest is always 16 bytes.
      byte[] tosmall = md5.digest(getLoginSettings().getSecretFor(getLoginSettings().getLoginId()).getBytes());
      byte[] enc = new byte[16];
      for (int i = 0; i < 16; i++) {
        // Each of the 16 bytes is payload[i] XOR digest[i]; a payload shorter than 16 bytes throws
        // here, and that is reported as an error.
        enc[i] = (byte) (tobig[i] ^ tosmall[i]);
      }
      // The XORed block is hashed again, and that second digest is what gets sent, along with the
      // length from the challenge.
      byte[] encrypted = md5.digest(enc);

      PayloadFrame frame = new PayloadFrame(encrypted, response.getLength());
      WireFormat packet = new WireFormat(CHALLENGE_ANSWER_PACKET, frame.toBytes());
      sendPacket(packet.encode());
    } catch (Exception e) {
      reportAuthError(code, "Failed to send challenge answer - " + e);
    }
  }

  private void processXyzMessage(int code, byte[] input, int length) throws Exception {
    // The frame header is stripped off; a length smaller than HEADER_LENGTH throws on the negative
    // array size.
    byte[] message = new byte[length - HEADER_LENGTH];
    for (int i = 0, j = HEADER_LENGTH; i < message.length; i++, j++) {
      message[i] = input[j];
    }

    SerializableMessage xyzMessage = xyzDecoder.dispatch(message);
    LOG.info("processXYZMessage: {}, protocol version: {}",
        xyzMessage != null ? xyzMessage.getType() : "n/a",
        protocol != null ? "" + protocol.getStage() : "n/a");
    if (xyzMessage == null) {
      LOG.error("Unable to decode XYZ message:\n{}", jutils.HexFormatter.format(message));
      // The exception propagates out of dispatchMessage, so the caller, not this handler, ends the
      // exchange.
      throw new Exception("Unable to decode XYZ message, aborting authentication.");
    } else {
      if (isLoggingEnabled()) {
        AuthEventLogger.log("processXYZMessage:" + xyzMessage.describe(), "CCP", true);
      }
      // The decoded message drives the next step itself, using the current protocol, listener,
      // timeout monitor and connection.
      xyzMessage.process(code, protocol, authListener, host.getTimeoutMonitor(), host.getConnection());
    }
  }

  private void sendXyzMessage(int code, SerializableMessage xyzMsg) {
    LOG.info("sendXYZMessage: {}", xyzMsg.getType());
    if (isLoggingEnabled()) {
      AuthEventLogger.log("sendXYZMessage:" + xyzMsg.describe(), "CCP", true);
    }

    try {
      // Send failures are logged and reported as auth errors rather than thrown, so callers
      // through invokeSendXyzMessage never see them.
      sendPacket(xyzMsg.serialize());
    } catch (Exception e) {
      LOG.catching(e);
      reportAuthError(code, "Failed to send XYZ message - " + e);
    }
  }

  @Override
  protected void reportAuthError(int code, String message, Exception e) {
    // The exception text, if any, is appended after " - " so that the session gets a single
    // message string.
    message += (e == null) ? "" : " - " + e;

    getSession().reportError(code, message);
  }

  private void sendPacket(byte[] packet) throws Exception {
    byte[] frame = frameMessage(packet);
    host.sendMessage(frame);
  }

  /**
   * Frame layout: the ASCII bytes "#%#%", then the first four bytes of the encoded payload length,
   * then the payload starting at HEADER_LENGTH. For a 10-byte packet the frame is HEADER_LENGTH +
   * 10 bytes long.
   */
  public static byte[] frameMessage(byte[] packet) {
    // ccp auth frame
    int len = packet.length;
    byte[] frame = new byte[HEADER_LENGTH + len];

    byte[] prefix = "#%#%".getBytes();
    for (int i = 0; i < prefix.length; i++) {
      frame[i] = prefix[i];
    }

    byte[] intb = WireFormat.encodeInt(len);
    for (int i = 0; i < 4; i++) {
      frame[prefix.length + i] = intb[i];
    }

    for (int i = 0; i < len; i++) {
      frame[HEADER_LENGTH + i] = packet[i];
    }
    return frame;
  }

  /**
   * True only when the protocol's login type and subtype match FACTOR_5_SUBTYPE_2_ALPHA and its
   * session id equals the ALPHA or the IDENTITY suffix; with no protocol yet it returns false.
   */
  public boolean shouldUsePermToken() {
    // the perm token is used for the factor-5 subtype-2 login types
    if (protocol == null) {
      return false;
    }
    int authType = protocol.getLoginType();
    int subType = protocol.getSubType();
    String sessionId = protocol.getSessionId();

    return authType == AuthToken.FACTOR_5_SUBTYPE_2_ALPHA.getType()
        && subType == AuthToken.FACTOR_5_SUBTYPE_2_ALPHA.getSubtype()
        && (StringUtils.areEqual(sessionId, AuthToken.FACTOR_5_SUBTYPE_2_ALPHA.getSuffix())
            || StringUtils.areEqual(sessionId, AuthToken.FACTOR_5_SUBTYPE_2_IDENTITY.getSuffix()));
  }

  // accessors used by AuthCallbackHandler and AuthRunnable
  static void invokeSendXyzMessage(AuthenticationHandler handler, int code, SerializableMessage message) {
    handler.sendXyzMessage(code, message);
  }

  static AuthSession getSessionOf(AuthenticationHandler handler) {
    return handler.getSession();
  }

  /**
   * Returns null if sendAuthQuery has not yet run on this handler.
   */
  static AuthenticationProtocol getProtocolOf(AuthenticationHandler handler) {
    return handler.protocol;
  }

  static void invokeStartAuthentication(AuthenticationHandler handler, int code, int version, AuthConfig config,
      BigInteger pcFinal, AuthCompletion ac) {
    // Lets package code start the exchange through the same override, including its timeout-path
    // decision.
    handler.startAuthentication(code, version, config, pcFinal, ac);
  }

  static Logger getLogger() {
    return LOG;
  }

  static AuthContext getHostOf(AuthenticationHandler handler) {
    return handler.host;
  }

  static AuthCallback getListenerOf(AuthenticationHandler handler) {
    return handler.authListener;
  }

  static LoginRecord getLoginSettingsOf(AuthenticationHandler handler) {
    return handler.getLoginSettings();
  }

}
