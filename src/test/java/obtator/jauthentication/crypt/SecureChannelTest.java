/*
 * Sends an encoded secure connect request to a GatewayAuthSecure and passes its reply to
 * CryptSettings.authenticate. Only after the reply is accepted are the outbound and inbound
 * contexts built from the same settings. They are then checked against the gateway's own decrypt,
 * signature and encrypt. The second test splits a reply on ";" and swaps or drops fields from a
 * second gateway's reply, and each altered reply must be refused.
 */
package obtator.jauthentication.crypt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import obtator.jauthentication.SecureConnectMessage;
import stubs.gateway.GatewayAuthSecure;

/** The secure connect (532) answered by the gateway stand-in, checked and turned into the session's contexts. */
class SecureChannelTest {

    @Test
    void channelIsSetUpAndCarriesMessagesBothWays() throws Exception {
        CryptSettings settings = CryptFactory.createSession(CryptSettings.LONG_KEY_LENGTH);
        GatewayAuthSecure gateway = new GatewayAuthSecure();
        // The numeric arguments are passed through as they are; only the encoded text reaches the
        // gateway.
        String reply = gateway.answer(new SecureConnectMessage(1, 1, 47, true, settings).encode());
        assertTrue(settings.authenticate(reply).isSuccess());
        assertTrue(settings.isValid());
        // Both contexts come from one settings object: true gives the sending side that encrypts
        // and signs, false gives the receiving side that decodes.
        CryptContext out = CryptFactory.createContext(settings, true), in = CryptFactory.createContext(settings, false);
        byte[] hello = "35=A|553=alice".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(hello, gateway.decrypt(out.toBase64(hello)));
        // The client's signature must equal the one the gateway computes over the same bytes, so
        // both ends derived the same MAC key.
        assertArrayEquals(gateway.clientSignature(hello), out.sign(hello));
        assertEquals("welcome", new String(in.decodeBytes(gateway.encrypt("welcome".getBytes())), StandardCharsets.US_ASCII));
    }

    @Test
    void replyFailingACheckIsRefused() throws Exception {
        GatewayAuthSecure gateway = new GatewayAuthSecure(), stranger = new GatewayAuthSecure();
        CryptSettings settings = CryptFactory.createSession(CryptSettings.LONG_KEY_LENGTH);
        String[] reply = gateway.answer(new SecureConnectMessage(1, 1, 47, true, settings).encode()).split(";");
        // The second gateway answers a request built from the same settings, so its reply has the
        // same field layout and single fields can be swapped in.
        String[] other = stranger.answer(new SecureConnectMessage(1, 1, 47, true, settings).encode()).split(";");
        // the gateway certificate not signed by the next one in the chain
        String[] tampered = reply.clone();
        tampered[4] = other[4];
        assertFalse(settings.authenticate(String.join(";", tampered)).isSuccess());
        // a chain whose issuer is not trusted by its last certificate
        tampered = reply.clone();
        tampered[6] = other[6];
        assertFalse(settings.authenticate(String.join(";", tampered)).isSuccess());
        // a chain too short
        assertFalse(settings.authenticate(String.join(";", reply[0], reply[1], reply[2], "2", reply[4], reply[5])).isSuccess());
        // The earlier refusals do not stop the same settings from accepting the real reply
        // afterwards.
        assertTrue(settings.authenticate(String.join(";", reply)).isSuccess());
    }
}
