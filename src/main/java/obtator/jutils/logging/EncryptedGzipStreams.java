package obtator.jutils.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jutils.crypt.CipherOpMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helper methods for reading/writing encrypted GZIP streams.
 *
 * @deprecated Uses unauthenticated AES/CBC with a fixed IV.
 */
@Deprecated
public class EncryptedGzipStreams {
    private static final Logger logger = LogManager.getLogger(EncryptedGzipStreams.class);

    public static final String ENCRYPTED_EXTENSION = ".ibenc";
    public static final String GZIP_ENCRYPTED_EXTENSION = ".gz" + ENCRYPTED_EXTENSION;

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String PROVIDER = "SunJCE";
    private static final String ALGORITHM = "AES";

    public static final int KEY_LENGTH = 16;
    private static final int HEADER_LENGTH = 64; ///< Length of the random header written in plain before the encrypted data

    public static final int BUFFER_SIZE = 16384;

    /**
     * Fixed IV
     */
    private static final byte[] IV = {
            0x01, 0x09, 0x02, 0x3c,
            0x0f, 0x2d, 0x58, 0x16,
            0x04, 0x02, 0x46, 0x30,
            0x01, 0x01, 0x07, 0x01
    };

    /**
     * Creates a wrapped {@link GZIPOutputStream} around an encrypting {@link OutputStream} based on the specified
     * {@link OutputStream} and key material.
     *
     * @param os the output stream to write encrypted data to.
     * @param key the raw bytes of the key material to use
     * @return the GZIPOutputStream instance itself.
     */
    public static OutputStream newEncryptingOutputStream(OutputStream os, byte[] key) throws InvalidKeyException, IOException {
        Objects.requireNonNull(os, "os is null");
        Objects.requireNonNull(key, "key is null");

        Cipher cipher = createCipher(CipherOpMode.ENCRYPT_MODE, key);

        // On each open, we write a "header" of random bytes at the beginning of the block before enciphered data
        SecureRandom sr = new SecureRandom();
        byte[] header = new byte[HEADER_LENGTH];
        sr.nextBytes(header);
        // The header goes out in plain ahead of any ciphertext. The reader must skip exactly
        // HEADER_LENGTH bytes before decrypting.
        os.write(header);
        os.flush();

        // GZIP wraps the cipher stream, so data is compressed first and then encrypted. With
        // syncFlush set to true, flush() pushes all compressed data so far into the cipher stream.
        // The cipher still holds back any partial block until close(), when the padding is
        // written.
        return new GZIPOutputStream(new CipherOutputStream(os, cipher), BUFFER_SIZE, true);
    }

    /**
     * Creates a wrapped {@link GZIPInputStream} around an decrypting {@link InputStream} based on the specified
     * {@link InputStream} and key material.
     *
     * @param is the input stream to read from.
     * @param key the raw bytes of the key material to use
     * @return the GZIPInputStream instance itself.
     */
    public static InputStream newDecryptingInputStream(InputStream is, byte[] key) throws InvalidKeyException, IOException {
        Objects.requireNonNull(is, "is is null");
        Objects.requireNonNull(key, "key is null");

        // Ignore first HEADER_LENGTH bytes in decryption

        byte[] header = new byte[HEADER_LENGTH];
        int offset = 0;
        int bytesRead;

        // A read may return fewer bytes than asked for. The loop keeps reading until the header is
        // full or the stream ends (-1).
        while ((bytesRead = is.read(header, offset, header.length - offset)) > 0) {
            offset += bytesRead;
        }

        // Input shorter than the header fails here, before any cipher is created.
        if (offset != HEADER_LENGTH) {
            throw new IOException("Invalid header length: " + offset);
        }

        Cipher cipher = createCipher(CipherOpMode.DECRYPT_MODE, key);

        return new GZIPInputStream(new CipherInputStream(is, cipher), BUFFER_SIZE);
    }


    /**
     * Builds an AES/CBC/PKCS5 cipher from SunJCE with the shared IV. Both directions must use the
     * same IV and key for decryption to match.
     */
    private static Cipher createCipher(CipherOpMode mode, byte[] key) throws InvalidKeyException {
        // Only 16-byte (128-bit) keys are accepted. Other lengths are rejected here even where AES
        // would allow them.
        if (key.length != KEY_LENGTH) {
            throw new InvalidKeyException(String.format("Invalid key [length: %d, expected length: %d]", key.length, KEY_LENGTH));
        }

        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(TRANSFORMATION, PROVIDER);
            AlgorithmParameters algParams = AlgorithmParameters.getInstance(ALGORITHM);
            algParams.init(new IvParameterSpec(IV));
            Key keySpec = new SecretKeySpec(key, ALGORITHM);
            cipher.init(mode.value(), keySpec, algParams);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidParameterSpecException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            logger.catching(e);
        }

        return cipher;
    }
}
