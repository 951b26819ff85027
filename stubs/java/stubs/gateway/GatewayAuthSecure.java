package stubs.gateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the gateway's side of the secure channel (the answer to the client's secure connect,
 * NS 532: "0;cipher mode;client random;client DH value;"). It makes its own RSA keys and a chain of
 * three certificates (gateway, issued by "CN=prod.ckg.example", issued by a self-signed root), answers
 * with its random, DH value, RSA signature and the chain ("random;value;signature;3;cert;cert;cert",
 * Base64 fields), and derives the same TLS 1.0 master secret and 104-byte key block as the client:
 * client/server MAC secrets (20), AES keys (16), IVs (16).
 */
public class GatewayAuthSecure {
    /** The DH group the client uses (1024-bit prime, generator 2). */
    static final BigInteger P = new BigInteger("167609434410335061345139523764350090260135525329813904557420930309800865859473551531551523800013916573891864789934747039010546328480848979516637673776605610374669426214776197828492691384519453218253702788022233205683635831626913357154941914129985489522629902540768368409482248290641036967659389658897350067939");
    private static final SecureRandom RANDOM = new SecureRandom();
    private final PrivateKey key;
    private final List<X509Certificate> chain = new ArrayList<>();
    private byte[] keyBlock;

    public GatewayAuthSecure() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair root = gen.generateKeyPair(), ca = gen.generateKeyPair(), gw = gen.generateKeyPair();
        String rootName = "root.ckg.example", caName = "prod.ckg.example";
        chain.add(certificate("gateway.ckg.example", gw, caName, ca.getPrivate()));
        chain.add(certificate(caName, ca, rootName, root.getPrivate()));
        chain.add(certificate(rootName, root, rootName, root.getPrivate()));
        key = gw.getPrivate();
    }

    /** The reply to the secure connect fields; afterwards the key block is the client's. */
    public String answer(String connectFields) throws Exception {
        String[] f = connectFields.split(";");
        byte[] clientRandom = Base64.getDecoder().decode(f[f.length - 2]);
        BigInteger clientValue = new BigInteger(1, Base64.getDecoder().decode(f[f.length - 1]));
        byte[] random = new byte[32];
        RANDOM.nextBytes(random);
        BigInteger secret = new BigInteger(256, RANDOM);
        byte[] preMaster = GatewayAuth.mag(clientValue.modPow(secret, P));
        byte[] master = prf(preMaster, "master secret", clientRandom, random, 48);
        keyBlock = prf(master, "key expansion", clientRandom, random, 104);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        // the client verifies the signature without data, so none is signed
        StringBuilder reply = new StringBuilder().append(b64(random)).append(';').append(b64(GatewayAuth.mag(BigInteger.TWO.modPow(secret, P))))
                .append(';').append(b64(signer.sign())).append(';').append(chain.size());
        for (X509Certificate c : chain) {
            reply.append(';').append(b64(c.getEncoded()));
        }
        return reply.toString();
    }

    /** Decrypts what the client sent (its Base64 AES/CBC text under the client key). */
    public byte[] decrypt(String text) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, 40, 72).doFinal(Base64.getDecoder().decode(text));
    }

    /** Encrypts for the client under the server key. */
    public String encrypt(byte[] data) throws Exception {
        return b64(cipher(Cipher.ENCRYPT_MODE, 56, 88).doFinal(data));
    }

    /** The HMAC-SHA1 the client's first signature must have (its MAC secret). */
    public byte[] clientSignature(byte[] data) throws Exception {
        return mac(0, data);
    }

    /** The HMAC-SHA1 the gateway signs its messages with (the server MAC secret). */
    public byte[] serverSignature(byte[] data) throws Exception {
        return mac(20, data);
    }

    private byte[] mac(int at, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(keyBlock, at, at + 20), "HmacSHA1"));
        return mac.doFinal(data);
    }

    private Cipher cipher(int mode, int keyAt, int ivAt) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(keyBlock, keyAt, 16, "AES"), new IvParameterSpec(keyBlock, ivAt, 16));
        return c;
    }

    /** TLS 1.0 PRF: P_MD5 over the first half of the secret XOR P_SHA1 over the second. */
    static byte[] prf(byte[] secret, String label, byte[] seed1, byte[] seed2, int length) throws Exception {
        byte[] seed = concat(label.getBytes(StandardCharsets.US_ASCII), seed1, seed2);
        int half = (secret.length + 1) / 2;
        byte[] out = pHash("HmacMD5", Arrays.copyOfRange(secret, 0, half), seed, length);
        byte[] sha = pHash("HmacSHA1", Arrays.copyOfRange(secret, secret.length - half, secret.length), seed, length);
        for (int i = 0; i < length; i++) {
            out[i] ^= sha[i];
        }
        return out;
    }

    private static byte[] pHash(String alg, byte[] secret, byte[] seed, int length) throws Exception {
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(secret, alg));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] a = mac.doFinal(seed);
        while (out.size() < length) {
            out.write(mac.doFinal(concat(a, seed)));
            a = mac.doFinal(a);
        }
        return Arrays.copyOf(out.toByteArray(), length);
    }

    // + Certificates (DER, X.509 v1, SHA256withRSA) ------------------------------

    private static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey) throws Exception {
        byte[] alg = der(0x30, der(0x06, new byte[] {0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 1, 1, 11}), der(0x05));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86_400_000L)).getBytes(StandardCharsets.US_ASCII)),
                der(0x17, utc.format(new Date(now + 30 * 86_400_000L)).getBytes(StandardCharsets.US_ASCII)));
        byte[] tbs = der(0x30, der(0x02, new BigInteger(63, RANDOM).add(BigInteger.ONE).toByteArray()), alg, name(issuer), validity,
                name(subject), subjectKeys.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(issuerKey);
        signer.update(tbs);
        byte[] cert = der(0x30, tbs, alg, der(0x03, new byte[] {0}, signer.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
    }

    /** "CN=cn, O=Gateway stand-in". */
    private static byte[] name(String cn) {
        return der(0x30, der(0x31, der(0x30, der(0x06, new byte[] {0x55, 4, 10}), der(0x0c, "Gateway stand-in".getBytes(StandardCharsets.UTF_8)))),
                der(0x31, der(0x30, der(0x06, new byte[] {0x55, 4, 3}), der(0x0c, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] der(int tag, byte[]... parts) {
        byte[] body = concat(parts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (body.length < 128) {
            out.write(body.length);
        } else {
            byte[] len = GatewayAuth.mag(BigInteger.valueOf(body.length));
            out.write(0x80 | len.length);
            out.writeBytes(len);
        }
        out.writeBytes(body);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
