/*
 * Derives a new session token from an existing one by hashing its value together with the current
 * login session id plus a fixed postfix, and switches the token type between SOFT, TST and TWSRO.
 * Each converter first checks the incoming type. A token of any other type is logged and returned
 * unchanged, and a null token throws NullPointerException. Because the prefix comes from
 * LoginManager, the same input gives different results in different login sessions.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jclient.login.LoginManager;

/**
 * This class is responsible for transient token conversion.
 *
 */
public class TokenConverter {

	private static final Logger LOG = LogManager.getLogger(TokenConverter.class);

	private TokenConverter() {
	}

	/**
	 * Converts ST to RST session token.
	 * 
	 * @param stToken A simple token to be converted.
	 */
	public static SessionToken convertSoftToRst(SessionToken stToken) {
		Objects.requireNonNull(stToken, "stToken is null");
		SessionToken result = stToken;
		// Only SOFT tokens are hashed; anything else falls through to the warning, and the
		// original object is returned.
		if (TokenType.SOFT.equals(stToken.getType())) {
			BigInteger token = stToken.getValue();
			// The RST conversion uses an empty postfix, so its prefix is the bare session id,
			// unlike "TST" and "ST" in the other two converters.
			String connectionPrefix = getConnectionPrefix("");
			LOG.info("Converting ST token to RST [token={},prefix={}]...", maskToken(token), connectionPrefix);
			result = new SessionToken(hashToken(connectionPrefix, token), TokenType.TWSRO);
		} else {
			LOG.warn("Couldn't convert ST token to RST: tokenType={}.", stToken.getType());
		}
		return result;
	}

	/**
	 * Converts ST to TST session token.
	 * 
	 * @param stToken A simple token to be converted.
	 */
	public static SessionToken convertSoftToTst(SessionToken stToken) {
		Objects.requireNonNull(stToken, "stToken is null");
		SessionToken result = stToken;
		if (TokenType.SOFT.equals(stToken.getType())) {
			BigInteger token = stToken.getValue();
			String connectionPrefix = getConnectionPrefix("TST");
			LOG.info("Converting ST token to TST [token={},prefix={}]...", maskToken(token), connectionPrefix);
			result = new SessionToken(hashToken(connectionPrefix, token), TokenType.TST);
		} else {
			LOG.warn("Couldn't convert ST token to TST: tokenType={}.", stToken.getType());
		}
		return result;
	}

	/**
	 * Converts TST to ST session token.
	 * 
	 * @param tstToken A transient token to be converted.
	 */
	public static SessionToken convertTstToSoft(SessionToken tstToken) {
		Objects.requireNonNull(tstToken, "tstToken is null");
		SessionToken result = tstToken;
		if (TokenType.TST.equals(tstToken.getType())) {
			BigInteger token = tstToken.getValue();
			// Converting back to SOFT hashes again with the postfix "ST"; it does not undo the
			// hash that produced the TST value.
			String connectionPrefix = getConnectionPrefix("ST");
			LOG.info("Converting TST token to ST [token={},prefix={}]...", maskToken(token), connectionPrefix);
			result = new SessionToken(hashToken(connectionPrefix, token), TokenType.SOFT);
		} else {
			LOG.warn("Couldn't convert TST token to ST: tokenType={}.", tstToken.getType());
		}
		return result;
	}

	 /**
     * Masks given token for debugging. 
     */
	public static String maskToken(BigInteger token) {
	    String maskedToken = "NULL";
	    if (token != null) {
	        // Only the first five hex digits are logged, e.g. a token of 0x1a2b3c4d5e6f logs as
	        // "1a2b3XXXXX..".
	        maskedToken = token.toString(16).substring(0, 5) + "XXXXX..";
	    }
	    return maskedToken;
	}
	
	private static String getConnectionPrefix(String postfix) {
		// The session id string is followed by the postfix, e.g. id 42 with "TST" gives "42TST".
		return LoginManager.getInstance().getSessionId().toString() + postfix;
	}

	private static BigInteger hashToken(String prefix, BigInteger token) {
		BigInteger hashedToken = null;
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			// The ASCII prefix bytes are read as a positive number and turned back into bytes.
			// toByteArray adds a 0x00 sign byte when the top bit is set, e.g. 255 becomes {0x00,
			// 0xFF}, and the result passes through CodecUtils.stripLeadingZeros before hashing.
			sha1.update(CodecUtils.stripLeadingZeros(new BigInteger(1, prefix.getBytes(StandardCharsets.US_ASCII)).toByteArray()));
			sha1.update(CodecUtils.stripLeadingZeros(token.toByteArray()));
			// The 20-byte digest is read with signum 1, so the new token value is never negative.
			hashedToken = new BigInteger(1, sha1.digest());
		} catch (NoSuchAlgorithmException e) {
			// The exception is only logged here, and null is returned to the caller, which passes
			// it into the new SessionToken.
			LOG.catching(e);
		}		
		return hashedToken;
	}
	
}
