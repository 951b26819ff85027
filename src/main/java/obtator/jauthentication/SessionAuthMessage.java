/*
 * Carries a session token, client nonce, status text and an optional signature or raw token, and
 * drives the session-token step of authentication. Without resource strings, a type 2 message is
 * answered with a type 3 message. Its nonce is the SHA-1 of the session token and the active token
 * value, and it carries the protocol's session salt as raw token. Setting that raw token switches
 * the outgoing id from 772 to 781 and adds the bytes to the body. A type 4 message reports the
 * result: PASSED clears the long-password override, and any other status sets it and drops the
 * active token. When no exception is thrown, process ends by passing the response, possibly null,
 * to onAuthRequest.
 */
package obtator.jauthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public class SessionAuthMessage extends SerializableMessage
{
    public static final int MESSAGE_ID = 772;
    public static final int RAW_TOKEN_MESSAGE_ID = 781;
    public static final String READ_ONLY_FAILED_MESSAGE = "Failed read-only authentication";
    private String sessionToken;
    private String clientNonce;
    private String authStatus;
    private byte[] signature;
    private byte[] rawToken;

    public byte[] getSignature()
    {
        return signature;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isStatusEmpty() {
        return StringUtils.isEmpty(authStatus);
    }

    /**
     * PASSED maps to null, so a null return means success. Any other status, including null or
     * empty, is returned unchanged as the reason.
     */
    public String getFailureReason() {
        if("PASSED".equals(authStatus))
        {
            return null;
        }
        else
        {
            return authStatus;
        }
    }

    public boolean isReadOnly() {
        String[] resourceStrings = BaseMessage.getResourceStrings();
        int type = getType();
        if (resourceStrings == null) {
            // Without resource strings the type is mapped to a flag: 3 becomes 1 (read-only) and
            // anything else becomes 0. With resource strings, bit 0 of the raw type decides, e.g.
            // type 5 counts as read-only.
            type = type == 3 ? 1 : 0;
        }
        return (type & 1) != 0;
    }

    public void setClientNonce(String nonce)
    {
        clientNonce = nonce;
    }

    public void setRawToken(byte[] token)
    {
        rawToken = token;
    }

    public SessionAuthMessage()
    {
    }

    public SessionAuthMessage(int val)
    {
        super(false);
        setType(val);
    }

    @Override
    public int getMessageType()
    {
        // The id depends only on whether a raw token was set, so setRawToken must be called before
        // the message is written. reset brings the id back to 772.
        return rawToken == null ? 772 : 781;
    }

    @Override
    public void reset()
    {
        super.reset();
        setType(0);
        sessionToken = null;
        clientNonce = null;
        authStatus = null;
        signature = null;
        rawToken = null;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    @Override
    protected void readBody(ByteArrayInputStream in0)
        throws Exception
    {
        sessionToken = readString(in0);
        clientNonce = readString(in0);
        String[] resourceStrings = BaseMessage.getResourceStrings();
        authStatus = readString(in0);
        // The signature is read only when resource strings exist or sequence equals 781; otherwise
        // it stays null.
        if((resourceStrings != null || sequence == 781))
        {
            signature = readBytes(in0);
        }
    }

    @Override
    protected void writeBody(ByteArrayOutputStream out)
        throws Exception
    {
        String[] resourceStrings = BaseMessage.getResourceStrings();
        writeString(out, sessionToken);
        writeString(out, clientNonce);
        // Without resource strings, the status is written and the raw token is appended only for
        // id 781. With resource strings, the status is omitted and the raw token always follows
        // the nonce.
        if (resourceStrings == null)
        {
            writeString(out, authStatus);
            if (getMessageType() != 781)
            {
                return;
            }
        }
        writeBytes(out, rawToken);
    }

    @Override
    public void process(int channel, AuthenticationProtocol authProtocol, AuthCallback callback, AuthCompletion progressView, AuthClientProvider clientProvider)
        throws Exception
    {
        String[] resourceStrings = BaseMessage.getResourceStrings();
        SessionAuthMessage response = null;
 
        int msgType = getType();
        try
        {
            if (resourceStrings != null) {
                // shortened handling while resource strings are present
                if (msgType == 2) {
                    AppLog.logInfo("Received Result");
                    if ("PASSED".equals(authStatus)) {
                        callback.onFailure(channel, SessionAuthMessage.READ_ONLY_FAILED_MESSAGE);
                    }
                    authProtocol.setActiveToken( (SessionToken) null );
                }
                AppLog.logInfoMessage("Received unknown msg id " + msgType);
            }
            else if (msgType == 2) {
	            MessageDigest digest = MessageDigest.getInstance("SHA-1");
	            // The hex session token is parsed to bytes. toByteArray may prepend a zero sign
	            // byte (hex 80 yields bytes 00 80), and the result passes through
	            // CodecUtils.stripLeadingZeros before hashing.
	            byte sessionTokenBytes[] = (new BigInteger(sessionToken, 16)).toByteArray();
	            digest.update(CodecUtils.stripLeadingZeros(sessionTokenBytes));
	            
	            AppLog.logInfo("Session Token authentication: using token=" + authProtocol.getActiveToken());
	            
	            // Digest input order matters: session token bytes first, then the active token
	            // value, and swapping them gives a different hash. An active token must be set at
	            // this point, since its value is read directly.
	            digest.update(CodecUtils.stripLeadingZeros(authProtocol.getActiveToken().getValue().toByteArray()));
	            // Signum 1 keeps the 20-byte SHA-1 result non-negative, so the hex nonce has no
	            // minus sign. toString(16) drops any leading zero nibbles.
	            BigInteger encrToken = new BigInteger(1, digest.digest());
	            SessionAuthMessage message = new SessionAuthMessage(3);
	            message.setClientNonce(encrToken.toString(16));
	            message.setRawToken(authProtocol.getSessionSalt());
	            response = message;
	        }
	        else if (msgType == 4) {
	            AppLog.logInfo("Received Result");
	
	            if("PASSED".equals(authStatus)) {
	                AuthenticationHandler.setLongPwdOverride(false);
	                AppLog.logInfo("Passed session token authentication.");
	                response = null;
	            } else {
	               	AuthenticationHandler.setLongPwdOverride(true);
	               	if ("FAILED".equals(authStatus)) {
	               	    AppLog.logInfo("Failed session token authentication.");
	               	}
	               	// The read-only failure message is sent to the callback only when
	               	// TokenType.isPermanent accepts the soft-token state.
	               	if (TokenType.isPermanent(authProtocol.getSoftTokenState())) {
	                  	callback.onFailure(channel, SessionAuthMessage.READ_ONLY_FAILED_MESSAGE);
	                }
	               	authProtocol.setActiveToken( (SessionToken) null );
	                response = null;
	            }
	        }
	        else {
	            AppLog.logInfoMessage("Received unknown msg id " + msgType);
	        }
        }
        catch(Exception e)
        {
            throw unwrap(e);
        }
        callback.onAuthRequest(channel, response);
    }

    /**
     * Builds a type 3 message with the salt in hex as nonce and the given bytes as raw token,
     * which makes its id 781. The message is handed straight to the callback.
     */
    public static void send(int channel, String clientNonce, BigInteger serverSalt, byte[] signatureRequested, AuthCallback authcallback) {
        SessionAuthMessage message = new SessionAuthMessage(3);
        message.setClientNonce(serverSalt.toString(16));
        message.setRawToken(signatureRequested);
        authcallback.onAuthRequest(channel, message);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
