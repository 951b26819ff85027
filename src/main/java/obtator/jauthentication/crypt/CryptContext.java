package obtator.jauthentication.crypt;

import java.security.SignatureException;

/**
 * Shared crypt context methods.
 */
public interface CryptContext {

    int getVersion();

    boolean isOpen();

    /**
     * Converts the given bytes to a string.
     * 
     * @param array bytes to convert
     * @return converted string
     */
    String toBase64(final byte[] array);

    /**
     * @param string value to normalize
     * @return normalized string
     */
    String normalize(final String string);

    /**
     * Declared to throw any exception, so callers must handle failed decoding generally.
     */
    byte[] decodeBytes(final String key) throws Exception;

    /**
     * Holds the secret bytes this context uses.
     */
    byte[] getSecret();

    void setSecret(final byte[] abytes);

    boolean isOutbound();

    /**
     * Signs the given challenge.
     * 
     * @param challenge challenge to sign
     * @return signature bytes
     * @throws SignatureException if signing failed
     */
    byte[] sign(final byte[] challenge) throws SignatureException;
}
