/*
 * Checks credential round trips: LoginRecord lowercases the login id and returns the password it
 * was given, non-ASCII included; StartupSupport's decryptValue gives a differently salted result
 * on each call, which encryptValue turns back into the input; and building a CryptUtils is
 * expected to throw CryptoException.
 */
package jutils.crypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.StartupSupport;

class CredentialEncodingTest {

    @Test
    void loginRecordKeepsItsCredentialsEncodedAndGivesThemBack() {
        LoginRecord record = new LoginRecord("User1", "s3cret!");
        // The id is given as User1 but comes back lowercased.
        assertEquals("user1", record.getLoginId());
        assertEquals("s3cret!", record.getPassword());
        record.setPassword("n\u00e9w pass");
        assertEquals("n\u00e9w pass", record.getPassword());
    }

    @Test
    void restartValuesAreSaltedAndRoundTrip() {
        String hex = StartupSupport.decryptValue("token-1");
        // Two calls on the same input give different results, yet either one reverses to the
        // input.
        assertNotEquals(hex, StartupSupport.decryptValue("token-1"));
        assertEquals("token-1", StartupSupport.encryptValue(hex));
        // An empty input gives null.
        assertEquals(null, StartupSupport.decryptValue(""));
    }

    @Test
    void keyDerivationIsInertWhileTheDigestNameIsBlanked() {
        assertThrows(CryptoException.class, () -> new CryptUtils("user1", "pw"));
    }
}
