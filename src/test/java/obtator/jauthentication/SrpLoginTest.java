package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Session-token, need-SSL and legacy challenge login against the gateway stand-in. */
class SrpLoginTest {

    @Test
    void needSslResultTakesTheNeedSslPath(@TempDir Path dir) throws Exception {
        // With needssl as the last word, the gateway answers sid's login with need-SSL.
        try (GatewayLogin gw = new GatewayLogin(dir, "user sid sidpw none needssl\n")) {
            String events = gw.login("sid", "sidpw", "resumeTimeout");
            assertTrue(events.contains("resumeTimeout"), events); // the session's need-SSL step
            assertNull(AuthenticationHandler.getSessionToken());
        }
    }

    @Test
    void legacyChallengeLogin(@TempDir Path dir) throws Exception {
        try (GatewayLogin gw = new GatewayLogin(dir, "user leo leopw legacy -\n")) {
            // A wrong password fails first, and the right one then passes on the same gateway.
            assertTrue(gw.login("leo", "guess").contains("onLoginFailed"));
            assertTrue(GatewayLogin.passed(gw.login("leo", "leopw")));
            assertTrue(gw.logged("auth ok leo"));
        }
    }

    @Test
    void sessionTokenReloginAndStaleTokenFallsBackToPassword(@TempDir Path dir) throws Exception {
        try (GatewayLogin gw = new GatewayLogin(dir, "user alice alicepw none -\n")) {
            assertTrue(GatewayLogin.passed(gw.login("alice", "alicepw")));
            SessionToken first = AuthenticationHandler.getSessionToken();
            // the gateway offers the token login now; the token proves the user without the password
            assertTrue(GatewayLogin.passed(gw.login("alice", "not used")));
            // The gateway must have received a request with this prefix, the form the token login
            // takes.
            assertTrue(gw.gateway.log().stream().anyMatch(l -> l.contains("520;1,1,1,0,")));
            // A token login keeps the same token object.
            assertSame(first, AuthenticationHandler.getSessionToken());
            // a token the gateway does not know is refused, and the password login follows
            AuthenticationHandler.setSessionToken(new SessionToken(first.getValue().add(BigInteger.ONE), TokenType.SOFT));
            assertTrue(GatewayLogin.passed(gw.login("alice", "alicepw")));
            // The password login that follows issues a new token.
            assertNotEquals(first.getValue(), AuthenticationHandler.getSessionToken().getValue());
        }
    }
}
