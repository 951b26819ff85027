package obtator.jauthentication.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import obtator.jauthentication.CodecUtils;

/**
 * One direction of the secure channel, cut from the key block the handshake derived (TLS layout:
 * client MAC secret, server MAC secret, client key, server key, client IV, server IV). The outbound
 * context uses the client parts and signs; the inbound one uses the server parts and verifies.
 * Messages are AES/CBC encrypted and signed with HMAC-SHA1 under a MAC secret that the signer rolls
 * forward after each message.
 */
class CryptContextImpl implements CryptContext {

    /**
     * This holds the key length from the settings, and getVersion returns it.
     */
    private final int version;
    private final boolean outbound;
    private final byte[] key;
    private final byte[] iv;
    /**
     * This field is not final because the signer replaces the MAC secret after each message.
     * Access goes through this object's lock.
     */
    private byte[] secret;

    CryptContextImpl(final CryptSettings settings, final boolean outbound) {
        this.version = settings.getKeyLength();
        this.outbound = outbound;
        // Settings without a key block give a closed context. Its cipher calls throw, and its
        // secret is null.
        final byte[] block = settings instanceof CipherContextInitializer ? ((CipherContextInitializer) settings).getKeyBlock() : null;
        if (block == null) {
            key = iv = secret = null;
            return;
        }
        // Side 0 picks the client parts, and side 1 the server parts.
        final int side = outbound ? 0 : 1;
        // For example, with 20-byte MAC secrets and 16-byte keys and IVs, the inbound key starts
        // at 40 + 16 = 56. Its IV starts at 72 + 16 = 88.
        final int macs = 2 * CipherContextInitializer.sha1Length;
        final int keys = macs + 2 * CipherContextInitializer.blockLength;
        secret = slice(block, side * CipherContextInitializer.sha1Length, CipherContextInitializer.sha1Length);
        key = slice(block, macs + side * CipherContextInitializer.blockLength, CipherContextInitializer.blockLength);
        iv = slice(block, keys + side * CipherContextInitializer.ivLength, CipherContextInitializer.ivLength);
    }

    private static byte[] slice(byte[] block, int from, int length) {
        return Arrays.copyOfRange(block, from, from + length);
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public boolean isOpen() {
        return key != null;
    }

    /** True for the outbound (signing) context. */
    @Override
    public boolean isOutbound() {
        return outbound;
    }

    @Override
    public String toBase64(final byte[] array) {
        try {
            // Each call builds a fresh Cipher, so no cipher state is shared between calls.
            return CodecUtils.toBase64(cipher(Cipher.ENCRYPT_MODE).doFinal(array));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    @Override
    public String normalize(final String string) {
        // Text is encrypted as its UTF-8 bytes.
        return toBase64(string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] decodeBytes(final String key) throws Exception {
        // The argument is Base64 cipher text. Bad padding or a wrong key throws here.
        return cipher(Cipher.DECRYPT_MODE).doFinal(CodecUtils.fromBase64(key));
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        if (!isOpen()) {
            throw new GeneralSecurityException("Cipher context has no key block");
        }
        final Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    @Override
    public synchronized byte[] getSecret() {
        // Copying on the way in and out keeps callers from changing the live secret.
        return secret == null ? null : secret.clone();
    }

    @Override
    public synchronized void setSecret(final byte[] abytes) {
        // A null argument throws NullPointerException.
        secret = abytes.clone();
    }

    @Override
    public byte[] sign(final byte[] challenge) throws SignatureException {
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            // This uses the secret current at call time. With a closed context the null secret
            // fails here and surfaces as SignatureException.
            mac.init(new SecretKeySpec(getSecret(), "HmacSHA1"));
            return mac.doFinal(challenge);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SignatureException("signing failed", e);
        }
    }
}
