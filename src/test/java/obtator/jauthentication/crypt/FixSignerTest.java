package obtator.jauthentication.crypt;

import static org.junit.jupiter.api.Assertions.*;

import java.security.SignatureException;
import java.util.Random;

import org.junit.jupiter.api.Test;

import obtator.jfix.TestRequestMessage;

class FixSignerTest {

    /** Contexts of both ends: the receiver's inbound MAC secret is the sender's outbound one. */
    private static CryptContext[] pair() {
        byte[] block = new byte[CipherContextInitializer.keyBlockLength];
        new Random(7).nextBytes(block);
        byte[] peer = block.clone();
        System.arraycopy(block, 0, peer, CipherContextInitializer.sha1Length, CipherContextInitializer.sha1Length);
        CipherContextInitializer sender = new CipherContextInitializer(128), receiver = new CipherContextInitializer(128);
        sender.setKeyBlock(block);
        receiver.setKeyBlock(peer);
        return new CryptContext[] {CryptFactory.createContext(sender, true), CryptFactory.createContext(receiver, false)};
    }

    @Test
    void signedMessageIsVerifiedAndAChangedOneRefused() throws Exception {
        String message = new TestRequestMessage("abc123").fieldValue(9);
        CryptContext[] ends = pair();
        String signed = FixSigner.signOutboundText(message, ends[0], 1, this);
        assertTrue(FixSigner.hasSignatureField(signed.getBytes("ISO-8859-1"), 0, signed.length()));
        assertTrue(signed.matches("(?s).*\u00018349=[0-9a-fA-F]{8}\u000110=\\d{3}\u0001"), signed);
        String verified = FixSigner.verifyInboundText(signed, ends[1], 1, null);
        assertTrue(verified.contains("\u0001112=abc123\u0001"), verified);

        CryptContext[] other = pair();
        char[] changed = FixSigner.signOutboundText(message, other[0], 2, this).toCharArray();
        changed[message.indexOf("112=") + 6] ^= 1;
        assertThrows(SignatureException.class, () -> FixSigner.verifyInboundText(new String(changed), other[1], 2, null));
        // the outbound context signs, the inbound one only verifies
        assertThrows(java.security.GeneralSecurityException.class, () -> FixSigner.verifyInboundText(signed, ends[0], 3, null));
    }
}
