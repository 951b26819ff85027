/*
 * Sets up session key material from a Diffie-Hellman exchange followed by a TLS 1.0 style key
 * derivation. The constructor draws a client random and a secret exponent and computes the public
 * value to send. authenticate parses the peer's reply token, checks its certificate chain and
 * signature, and computes the shared pre-master secret. From that it derives a 48-byte master
 * secret and a 104-byte key block with tlsPrf, which runs pHash over HMAC-MD5 and HMAC-SHA1;
 * setKeyBlock instead installs an already known key block directly. Both record their outcome in
 * cipherContext, which isValid reads, and most steps branch on whether AuthResult.getKeys() is
 * non-null, called "keys present" below.
 */
package obtator.jauthentication.crypt;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jauthentication.AuthEventLogger;
import obtator.jauthentication.CodecUtils;
import obtator.jclient.login.StartupSupport;
import obtator.jconnection.ssl.SslCertificateValidity;
import obtator.jutils.StringUtils;
import jutils.crypt.CryptUtils;

/**
 * Holds one exchange's state: local values fixed at construction, and peer values and secrets
 * filled in later by authenticate or setKeyBlock.
 */
public class CipherContextInitializer implements CryptSettings {
    private static final Logger logger = LogManager.getLogger(CipherContextInitializer.class);

    /**
     * Fixed Diffie-Hellman modulus. Both publicValue and the shared secret are reduced modulo it,
     * so the peer must use the same modulus for the two sides to agree.
     */
    private static final BigInteger dhModulus = new BigInteger("167609434410335061345139523764350090260135525329813904557420930309800865859473551531551523800013916573891864789934747039010546328480848979516637673776605610374669426214776197828492691384519453218253702788022233205683635831626913357154941914129985489522629902540768368409482248290641036967659389658897350067939");
    private static final BigInteger dhGenerator = new BigInteger("2");

    private static final int aesKeyLength = 16;

    static final int ivLength = 16;
    static final int sha1Length = 20;
    static final int blockLength = 16;

    private static final int macKeyLength = 8;

    /**
     * Size in bytes of the secret exponent; the constructor draws 8 * 32 = 256 random bits.
     */
    private static final int secretSize = 32;
    
    /**
     * Number of leading client-random bytes taken by the big-endian time stamp; the other 32 - 4 =
     * 28 bytes are random.
     */
    private static final int lengthFieldSize = 4;

    /**
     * Key block size: parseMessage derives exactly this many bytes, and setKeyBlock rejects any
     * other length when keys are present.
     */
    public static final int keyBlockLength = 104;

    private static final int masterSecretLength = 48;

    /**
     * Each label is passed to tlsPrf as the first seed part, ahead of the client random and the
     * peer random.
     */
    private static final String masterSecretLabel = "master secret";
    private static final String keyExpansionLabel = "key expansion";

    /**
     * Certificate names are matched against these by prefix, so the CN must come first and be
     * followed by a comma and a space.
     */
    private static final String prodSubjectPrefix = "CN=prod.ckg.example, ";
    private static final String testSubjectPrefix = "CN=test.ckg.example, ";

    private final int version;
    /**
     * When true, isProdSubject also accepts the test prefix and isTestSubject reports false.
     */
    private final boolean testMode;

    private final BigInteger clientRandom;
    private final BigInteger secretExponent;
    private final BigInteger publicValue;

    /**
     * Decoded from the peer's token by parseMessage before any certificate check runs.
     */
    private byte[] peerRandom;
    private byte[] peerPublicValue;
    private byte[] signature;

    /**
     * Each secret is derived from the one before it: the pre-master secret feeds the master
     * secret, which feeds the key block.
     */
    private byte[] preMasterSecret;
    private byte[] masterSecret;
    private byte[] keyBlock;

    /**
     * Outcome of the last authenticate or setKeyBlock call. It is assigned only there, so isValid
     * needs one of them to have run.
     */
    private AuthResult cipherContext;

    @Override
    public int getKeyLength() {
        return version;
    }

    @Override
    public boolean isValid() {
        StringUtils[] mKeys = AuthResult.getKeys();
        if (mKeys != null) {
            if (keyBlock == null) {
                return false;
            }
        }
        final boolean contextSucces = cipherContext.isSuccess();
        if (mKeys != null) {
            if (contextSucces) {
                return true;
            }
            return false;
        }
        return contextSucces;
    }

    @Override
    public BigInteger getClientRandom() {
        return clientRandom;
    }

    @Override
    public BigInteger getPublicValue() {
        return publicValue;
    }
    
    byte[] getKeyBlock() {
        return keyBlock;
    }
    
    public CipherContextInitializer(int keyLength) {
        this(keyLength, false);
    }

    /**
     * Order matters here: publicValue depends on the exponent drawn just before it. A one-element
     * keys array is handed to AuthResult when StringUtils.getCurrent() is non-null; other methods
     * take their fuller branches when AuthResult.getKeys() is non-null.
     */
    public CipherContextInitializer(int keyLength, boolean testMode) {
        final StringUtils[] mKeys = AuthResult.getKeys();
        this.version = keyLength;
        this.testMode = testMode;
        clientRandom = generateClientRandom();
        secretExponent = new BigInteger(8 * secretSize, CodecUtils.random);
        // publicValue = 2^x mod p, the value sent to the peer.
        publicValue = dhGenerator.modPow(secretExponent, dhModulus);
        if (StringUtils.getCurrent() != null) {
            AuthResult.setKeys(new StringUtils[1]);
        }
    }
    
    public void setKeyBlock(byte[] originalKeyBlock) {
        // Marks failure first, so a rejected block leaves the context failed rather than keeping
        // an earlier result.
        cipherContext = AuthResult.FAILED;
        final StringUtils[] mKeys = AuthResult.getKeys();
        final int blockSize = originalKeyBlock.length;
        int maxLength = blockSize;
        if (mKeys != null) {
            // With keys present only a 104-byte block is accepted; other lengths are logged and
            // refused.
            if (blockSize != 104) {
                logger.error("Error: wrong keyBlock length");
                return;
            }
            maxLength = keyBlockLength;
        }
        // Copies into a new array, so later writes to the caller's array do not reach the stored
        // key block.
        final byte[] block = new byte[maxLength];
        System.arraycopy(originalKeyBlock, 0, block, 0, keyBlockLength);
        keyBlock = block;
        cipherContext = AuthResult.SUCCESS;
    }
    
    // 4 bytes of the current time in seconds followed by 28 random bytes
    private static BigInteger generateClientRandom() {
        final byte[] result = new byte[32];
        final StringUtils[] mKeys = AuthResult.getKeys();
        // Seconds since the epoch, cut to int and written big-endian: shift runs 24, 16, 8, 0 for
        // bytes 0 to 3. Without keys the loop stops after byte 0.
        int seconds = (int) (System.currentTimeMillis() / 1000);
        int index = 0;
        int shift = 24;
        while (index < 4) {
            result[index] = (byte) (0xFF & (seconds >> shift));
            index++;
            shift -= 8;
            if (mKeys == null) {
                break;
            }
        }
        // Draws 28 * 8 = 224 random bits. toByteArray can add a zero sign byte or give fewer
        // bytes, so the result goes through stripLeadingZeros and trimToLength before 28 bytes are
        // copied into bytes 4 to 31.
        final BigInteger random = new BigInteger((32 - lengthFieldSize) * 8, CodecUtils.random);
        final byte[] part = CodecUtils.trimToLength(CodecUtils.stripLeadingZeros(random.toByteArray()), 32 - lengthFieldSize);
        System.arraycopy(part, 0, result, lengthFieldSize, 32 - lengthFieldSize);
        // The 32 bytes are read as a signed big-endian two's-complement number.
        return new BigInteger(result);
    }
    
    @Override
    public AuthResult authenticate(String token) {
        final StringUtils[] mKeys = AuthResult.getKeys();
        cipherContext = AuthResult.FAILED;
        try {
            cipherContext = parseMessage(token);
        } catch (Throwable th) {
            if (mKeys != null) {
                if (!cipherContext.isSuccess()) {
                    logger.error("CipherContext initialization failed.");
                    throw th;
                }
                logger.info("CipherContext initialization successed.");
            }
            if (mKeys == null) {
                logger.error("CipherContext initialization failed.");
            }
            throw th;
        }
        if (mKeys != null) {
            if (cipherContext.isSuccess()) {
                logger.info("CipherContext initialization successed.");
            } else {
                logger.error("CipherContext initialization failed.");
            }
        }
        return cipherContext;
    }
    
    /**
     * Token layout, split on AuthEventLogger.FIELD_SEPARATOR: Base64 peer random, Base64 peer
     * public value, Base64 signature, the decimal certificate count, then that many Base64 X.509
     * certificates. A missing field, bad count or unreadable certificate throws, and the inner
     * catch turns that into PENDING.
     */
    private AuthResult parseMessage(String token) {
        final StringUtils[] mKeys = AuthResult.getKeys();
        try {
            try {
                final StringTokenizer tokens = new StringTokenizer(token, AuthEventLogger.FIELD_SEPARATOR);
                peerRandom = CodecUtils.fromBase64(tokens.nextToken());
                peerPublicValue = CodecUtils.fromBase64(tokens.nextToken());
                signature = CodecUtils.fromBase64(tokens.nextToken());
                final int nofCerts = Integer.parseInt(tokens.nextToken());
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                final List<X509Certificate> certs = new ArrayList<X509Certificate>(nofCerts);
                int index = 0;
                // With keys present, all nofCerts certificates are read; without keys only the
                // first.
                while (index < nofCerts) {
                    certs.add((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(CodecUtils.fromBase64(tokens.nextToken()))));
                    index++;
                    if (mKeys == null) {
                        break;
                    }
                }
                // A failed chain check is returned unchanged, either PENDING or a
                // validity-specific result.
                final AuthResult chainResult = validateCertChain(certs);
                if (mKeys == null) {
                    return chainResult;
                }
                if (!chainResult.isSuccess()) {
                    return chainResult;
                }
            } catch (Exception e) {
                logger.error("CipherContext error while initialization from msg: {}", e.getMessage());
                return AuthResult.PENDING;
            }
            // Runs only after the chain passed. The stages must stay in this order because each
            // reads the field the previous one wrote.
            boolean succeeded = computeSharedSecret();
            if (mKeys != null) {
                if (!succeeded) {
                    logger.error("CipherContext error while initialization from msg: generatePreMasterSecret");
                    return AuthResult.PENDING;
                }
                // A fresh zeroed array is needed because tlsPrf XORs its two hash streams into the
                // output.
                masterSecret = new byte[48];
                succeeded = deriveMasterSecret(masterSecret);
                if (!succeeded) {
                    logger.error("CipherContext error while initialization from msg: generateMasterSecret");
                    return AuthResult.PENDING;
                }
                keyBlock = new byte[104];
                succeeded = deriveKeyBlock(keyBlock);
            }
            if (!succeeded) {
                logger.error("CipherContext error while initialization from msg: generateKeyBlock");
                return AuthResult.PENDING;
            }
            return AuthResult.SUCCESS;
        } catch (Throwable th) {
            throw th;
        }
    }
    
    /**
     * Reads the peer value as an unsigned big-endian number via a hex round trip, so a high first
     * byte cannot make it negative. It then computes peer^x mod p, the same number the peer gets
     * from publicValue with its own exponent. It always reports true.
     */
    private boolean computeSharedSecret() {
        final BigInteger temp = new BigInteger(CryptUtils.bytesToHex(peerPublicValue), 16);
        preMasterSecret = CodecUtils.stripLeadingZeros(temp.modPow(secretExponent, dhModulus).toByteArray());
        return true;
    }
    
    /**
     * Expects certs[0] to be the certificate that signed the token, each later one to issue the
     * one before it, and the last to be the root. Any failed check returns PENDING, except
     * validity, which maps through AuthResult.forValidity.
     */
    private AuthResult validateCertChain(List<X509Certificate> certs) {
        try {
            final StringUtils[] mKeys = AuthResult.getKeys();
            final int certNumber = certs.size();
            int startIndex = certNumber;
            if (mKeys != null) {
                // An empty list is refused before certs.get(0) is reached below.
                if (startIndex == 0) {
                    return AuthResult.PENDING;
                }
                startIndex = 0;
            }
            int index = startIndex;
            while (index < certNumber) {
                final X509Certificate cert = certs.get(index);
                logger.info("cert #{} subject:{}\tissuer:{}\tnotBefore:{} ({})\tnotAfter:{} ({})", index, cert.getSubjectX500Principal().getName(), cert.getIssuerX500Principal().getName(), StartupSupport.formatLondonTime(cert.getNotBefore()), Long.valueOf(cert.getNotBefore().getTime()), StartupSupport.formatLondonTime(cert.getNotAfter()), Long.valueOf(cert.getNotAfter().getTime()));
                index++;
                if (mKeys == null) {
                    break;
                }
            }
            try {
                // Checks the token signature with the first certificate's public key; an exception
                // from the verifier is logged and gives PENDING.
                final Signature signatureVerifier = Signature.getInstance("SHA1withRSA");
                signatureVerifier.initVerify(certs.get(0).getPublicKey());
                signatureVerifier.verify(signature);
            } catch (Exception e) {
                logger.error("signature verification failed: {}", e.getMessage());
                return AuthResult.PENDING;
            }
            // Needs the leaf, at least one issuer checked by prefix, and a root to act as trust
            // anchor.
            if (certNumber < 3) {
                logger.error("Error: too short cert chain");
                return AuthResult.PENDING;
            }
            final SslCertificateValidity validity = SslCertificateValidity.evaluateValidity(certs.get(0));
            logger.info("Current time is: {}", StartupSupport.formatLondonTime(new Date()));
            if (validity != SslCertificateValidity.OK) {
                // Without keys, NOT_YET_VALID falls through, so the expired message is logged as
                // well.
                switch (validity) {
                    case NOT_YET_VALID:
                        logger.error("Error: first cert is not yet valid");
                        if (mKeys != null) {
                            break;
                        }
                        // falls through
                    case EXPIRED:
                        logger.error("Error: first cert is expired");
                        break;
                    default:
                        break;
                }
                return AuthResult.forValidity(validity);
            }
            // The leaf's issuer name must carry the production prefix, or either prefix in test
            // mode. A test-prefixed issuer outside test mode gets the mixed message.
            if (mKeys != null) {
                if (!isProdSubject(certs.get(0).getIssuerDN().getName())) {
                    if (isTestSubject(certs.get(0).getIssuerDN().getName())) {
                        logger.error("Error: the first cert is invalid, test and production mixed.");
                        return AuthResult.PENDING;
                    }
                    logger.error("Error: the first cert is invalid");
                    return AuthResult.PENDING;
                }
            }
            try {
                // Checks that the leaf was signed with the second certificate's key, since the
                // leaf is left out of the PKIX path below.
                certs.get(0).verify(certs.get(1).getPublicKey());
            } catch (Exception e) {
                logger.error("Error: first was not signed with second: {}", e.getMessage());
                return AuthResult.PENDING;
            }
            final boolean isProduction = isProdSubject(certs.get(1).getSubjectDN().getName());
            // The second certificate's subject must pass the same prefix rule. Without keys this
            // branch always ends with PENDING.
            if (mKeys != null) {
                if (!isProduction) {
                    final boolean isProduction2 = isTestSubject(certs.get(1).getSubjectDN().getName());
                    if (isProduction2) {
                        logger.error("Error: the second cert is invaid, test and production mixed");
                        return AuthResult.PENDING;
                    }
                    logger.error("Error: the second cert is invaid");
                    return AuthResult.PENDING;
                }
            } else {
                if (isProduction) {
                    logger.error("Error: the second cert is invaid, test and production mixed");
                }
                logger.error("Error: the second cert is invaid");
                return AuthResult.PENDING;
            }
            try {
                final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                // Example with four certificates [leaf, A, B, root]: subList gives [A, B, root]
                // and the loop takes indices 0 to 1, so the path is [A, B] and root is the only
                // trust anchor. With three certificates the path is just the middle one.
                final List<X509Certificate> subCerts = certs.subList(1, certNumber);
                final List<X509Certificate> childCerts = new ArrayList<>();
                // the last certificate of the chain is the trust anchor and is left out of the path
                int index2 = 0;
                while (index2 <= subCerts.size() - 2) {
                    childCerts.add(subCerts.get(index2));
                    index2++;
                    if (mKeys == null) {
                        break;
                    }
                }
                final CertPath userCertPath = certFactory.generateCertPath(childCerts);
                final X509Certificate root = certs.get(certNumber - 1);
                Set<TrustAnchor> trustedSet = Collections.singleton(new TrustAnchor(root, null));
                final PKIXParameters params = new PKIXParameters(trustedSet);
                // No CRL or OCSP lookup is made; the path is checked only against the supplied
                // root.
                params.setRevocationEnabled(false);
                final CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                certPathValidator.validate(userCertPath, params);
            } catch (Exception e2) {
                logger.error("Error: chain verification failed: {}", e2.getMessage());
                return AuthResult.PENDING;
            }
            return AuthResult.SUCCESS;
        } catch (Throwable th) {
            throw th;
        }
    }
    
    // in test mode both test and production subjects are accepted
    private boolean isProdSubject(String subject) {
        // Outside test mode only the production prefix matches. Without keys the result is just
        // testMode.
        final StringUtils[] mKeys = AuthResult.getKeys();
        boolean retValue = testMode;
        if (mKeys != null) {
            if (!retValue) {
                return subject.startsWith(prodSubjectPrefix);
            }
            retValue = subject.startsWith(testSubjectPrefix);
            if (!retValue) {
                retValue = subject.startsWith(prodSubjectPrefix);
            }
        }
        return retValue;
    }
    
    /**
     * Used only to pick the error message after isProdSubject fails: true for a test-prefixed name
     * outside test mode, and false in test mode.
     */
    private boolean isTestSubject(String subject) {
        final StringUtils[] mKeys = AuthResult.getKeys();
        boolean retValue = testMode;
        if (mKeys != null) {
            if (retValue) {
                return false;
            }
            retValue = subject.startsWith(testSubjectPrefix);
        }
        return retValue;
    }
    
    /**
     * Seed is "master secret", the client random as 32 bytes, then the peer random trimmed to 32,
     * keyed by the pre-master secret. It fills secret.length bytes, 48 in parseMessage.
     */
    private boolean deriveMasterSecret(byte[] secret) {
        final byte[] part1 = CodecUtils.trimToLength(CodecUtils.stripLeadingZeros(clientRandom.toByteArray()), 32);
        final byte[] part2 = CodecUtils.trimToLength(peerRandom, 32);
        return tlsPrf(preMasterSecret, masterSecretLabel.getBytes(), part1, part2, secret);
    }
    
    /**
     * Same seed layout as deriveMasterSecret but with the "key expansion" label and keyed by the
     * master secret, so it must run after deriveMasterSecret. The client random still comes before
     * the peer random.
     */
    private boolean deriveKeyBlock(byte[] block) {
        final byte[] part1 = CodecUtils.trimToLength(CodecUtils.stripLeadingZeros(clientRandom.toByteArray()), 32);
        final byte[] part2 = CodecUtils.trimToLength(peerRandom, 32);
        return tlsPrf(masterSecret, keyExpansionLabel.getBytes(), part1, part2, block);
    }
    
    // P_MD5 over the first half of the secret XOR P_SHA1 over the second half
    protected static boolean tlsPrf(byte[] secret, byte[] label, final byte[] part1, final byte[] part2, final byte[] output) {
        try {
            final StringUtils[] mKeys = AuthResult.getKeys();
            final MessageDigest[] messageDigestArray = new MessageDigest[2];
            try {
                messageDigestArray[0] = MessageDigest.getInstance("MD5");
                messageDigestArray[1] = MessageDigest.getInstance("SHA1");
                // partLength is half the secret rounded down; an odd length adds one byte to each
                // half, so the halves share the middle byte. Example: 48 bytes split into 0-23 and
                // 24-47, while 5 bytes split into 0-2 and 2-4.
                final int partLength = secret.length / 2;
                // sum is reused for both digests because pHash overwrites all of it on each call.
                final byte[] sum = new byte[output.length];
                for (int digestIndex = 0; digestIndex < 2; digestIndex++) {
                    final byte[] subSecret = new byte[(secret.length & 1) + partLength];
                    System.arraycopy(secret, digestIndex * partLength, subSecret, 0, subSecret.length);
                    final boolean hashed = pHash(messageDigestArray[digestIndex], subSecret, label, part1, part2, sum);
                    if (mKeys == null) {
                        return hashed;
                    }
                    if (!hashed) {
                        return false;
                    }
                    // XORs this digest's stream into output, so output must start zeroed.
                    int index = 0;
                    while (index < output.length) {
                        output[index] = (byte) (output[index] ^ sum[index]);
                        index++;
                    }
                }
                return true;
            } catch (NoSuchAlgorithmException e) {
                return false;
            }
        } catch (Throwable th) {
            throw th;
        }
    }
    
    /**
     * With keys present, MD5 selects HmacMD5 and SHA1 selects HmacSHA1; any other digest throws,
     * and pHash turns that into false. The half secret is the HMAC key.
     */
    private static Mac createHmac(MessageDigest digest, byte[] secret) throws Exception {
        final Mac mac;
        final StringUtils[] mKeys = AuthResult.getKeys();
        if (mKeys != null && "MD5".equals(digest.getAlgorithm())) {
            mac = Mac.getInstance("HMACMD5");
        } else {
            final boolean supported = mKeys != null ? "SHA1".equals(digest.getAlgorithm()) : "MD5".equals(digest.getAlgorithm());
            if (!supported) {
                throw new Exception("Unexected digest algorithm:" + digest.getAlgorithm());
            }
            mac = Mac.getInstance("HMACSHA1");
            if (mKeys == null) {
                throw new Exception("Unexected digest algorithm:" + digest.getAlgorithm());
            }
        }
        mac.init(new SecretKeySpec(secret, mac.getAlgorithm()));
        return mac;
    }
    
    /**
     * Fills value with P_hash(secret, seed), the seed being the three parts in order. A(1) is the
     * HMAC of the seed. Each round outputs HMAC(A(i) + seed) and then computes A(i+1) from A(i).
     * Any exception gives false.
     */
    private static boolean pHash(MessageDigest digest, byte[] secret, byte[] seedPart1, byte[] seedPart2, byte[] seedPart3, byte[] value) {
        final StringUtils[] mKeys = AuthResult.getKeys();
        try {
            if (digest == null) {
                return false;
            }
            // With keys present, an empty output is refused with false.
            int k = StringUtils.isEmpty(value) ? 1 : 0;
            if (mKeys != null) {
                if (k != 0) {
                    return false;
                }
                k = 64;
            }
            byte[] buf = new byte[k];
            final int digestLen = digest.getDigestLength();
            int startOffset = 0;
            int remainingBytes = value.length;
            Mac mac = createHmac(digest, secret);
            createHmac(digest, secret);
            mac.update(seedPart1);
            mac.update(seedPart2);
            mac.update(seedPart3);
            byte[] aValue = mac.doFinal();
            int aLength = aValue.length;
            while (true) {
                Mac mac2 = createHmac(digest, secret);
                mac2.update(aValue, 0, aLength);
                // computes the next A(i) = HMAC(secret, A(i-1))
                Mac mac3 = createHmac(digest, secret);
                mac3.update(aValue, 0, aLength);
                mac2.update(seedPart1);
                mac2.update(seedPart2);
                mac2.update(seedPart3);
                // A full chunk is copied while more than one digest length remains; otherwise only
                // the remainder is. For 104 bytes, MD5 (16) gives six full chunks filling 96, then
                // 8 more; SHA1 (20) gives five filling 100, then 4. A remainder of exactly one
                // digest takes the final branch, so 48 bytes under MD5 are 16, 16, then 16.
                if (remainingBytes > digestLen) {
                    byte[] aux = mac2.doFinal();
                    int auxLength = aux.length;
                    System.arraycopy(aux, 0, value, startOffset, auxLength);
                    startOffset += auxLength;
                    remainingBytes -= auxLength;
                    // A(i+1) comes from mac3, which was fed only A(i), not the seed.
                    aValue = mac3.doFinal();
                    aLength = aValue.length;
                    if (mKeys == null) {
                        break;
                    }
                    continue;
                }
                byte[] aux = mac2.doFinal();
                System.arraycopy(aux, 0, value, startOffset, remainingBytes);
                break;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
