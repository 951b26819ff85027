package jutils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File digests, as published next to the downloads (.sha256).
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /** The SHA-256 of the file as lower-case hex. */
    public static String computeDigest(Path file) throws IOException {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream. A non-empty buffer never gets 0, so the loop stops
            // only at the end.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return ByteUtils.format(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so callers only ever see IOException.
            throw new IOException(e);
        }
    }
}
