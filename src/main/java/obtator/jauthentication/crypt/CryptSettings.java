package obtator.jauthentication.crypt;

import java.math.BigInteger;

/**
 * Settings for a crypt context, with a check that yields an auth result.
 */
public interface CryptSettings {

    /**
     * Key lengths named by the interface: 32 and 128.
     */
    int SHORT_KEY_LENGTH = 32;

    int LONG_KEY_LENGTH = 128;
    
    int getKeyLength();

    boolean isValid();

    BigInteger getClientRandom();

    BigInteger getPublicValue();

    /**
     * Checks the given value and returns the resulting authentication state.
     * 
     * @param store value to check
     * @return computed authentication state
     */
    AuthResult authenticate(final String store);
}
