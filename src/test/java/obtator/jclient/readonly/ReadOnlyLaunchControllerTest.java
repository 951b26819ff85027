/*
 * Drives a ReadOnlyLaunchController through two dynamic proxies. The provider proxy answers only
 * getReadOnlyClient, returning the controller, so ReadOnlyMode reaches it. The callback proxy
 * records the type of each FinishMessage passed to onAuthRequest. The test checks that the
 * read-only login is offered only while the bound connection reports true and it has not yet
 * started. It also checks that starting swaps the soft token for a TWSRO one, and that exactly one
 * further re-login is allowed, reusing that token.
 */
package obtator.jclient.readonly;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthClientProvider;
import obtator.jauthentication.AuthenticationProtocol;
import obtator.jauthentication.FinishMessage;
import obtator.jauthentication.NullTimeoutTracker;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenConverter;
import obtator.jauthentication.TokenType;
import obtator.jclient.login.LoginRecord;

/** When the read-only login is offered, the token it swaps, and its single re-login. */
class ReadOnlyLaunchControllerTest {

    @Test
    void offeredOnceAndReloggedOnceWithTheReadOnlyToken() {
        ReadOnlyLaunchController c = new ReadOnlyLaunchController();
        // Every method other than getReadOnlyClient returns null.
        AuthClientProvider provider = (AuthClientProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AuthClientProvider.class}, (p, m, a) -> m.getName().equals("getReadOnlyClient") ? c : null);
        List<Integer> sent = new ArrayList<>();
        AuthCallback callback = (AuthCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AuthCallback.class},
                (p, m, a) -> {
                    // The message is the second argument of onAuthRequest; other messages and
                    // methods are ignored.
                    if (m.getName().equals("onAuthRequest") && a[1] instanceof FinishMessage) {
                        sent.add(((FinishMessage) a[1]).getType());
                    }
                    return null;
                });
        AuthenticationProtocol protocol = new AuthenticationProtocol(new LoginRecord("sam", "pw"), false, false);
        NullTimeoutTracker completion = new NullTimeoutTracker("test");

        assertFalse(ReadOnlyMode.canStartReadOnly(provider)); // no connection bound yet
        c.setConnection(() -> false); // a private WAN line
        assertFalse(ReadOnlyMode.canStartReadOnly(provider));
        // With the connection reporting false, the re-login attempt is refused and nothing is
        // sent.
        assertFalse(c.tryReadOnlyLogin(provider, protocol, callback, completion, 1));
        c.setConnection(() -> true);
        assertTrue(ReadOnlyMode.canStartReadOnly(provider));

        SessionToken soft = new SessionToken(new BigInteger("123456789abcdef", 16), TokenType.SOFT);
        protocol.setActiveToken(soft);
        ReadOnlyMode.performReadOnlyLogin(provider, protocol, callback, completion, 2);
        // Starting sends one finish message, of type 6.
        assertEquals(List.of(6), sent);
        assertEquals(TokenType.TWSRO, protocol.getActiveToken().getType());
        // The new token's value equals TokenConverter.convertSoftToRst of the soft token, so the
        // swap uses that conversion.
        assertEquals(TokenConverter.convertSoftToRst(soft).getValue(), protocol.getActiveToken().getValue());
        assertTrue(c.isActive());
        assertFalse(ReadOnlyMode.canStartReadOnly(provider)); // started: not offered again

        SessionToken rst = protocol.getActiveToken();
        // The first re-login after the start succeeds and sends a second finish message; the next
        // attempt returns false and sends nothing, so two entries remain.
        assertTrue(c.tryReadOnlyLogin(provider, protocol, callback, completion, 3));
        assertSame(rst, protocol.getActiveToken()); // not converted twice
        assertFalse(c.tryReadOnlyLogin(provider, protocol, callback, completion, 4));
        assertEquals(List.of(6, 6), sent);
    }
}
