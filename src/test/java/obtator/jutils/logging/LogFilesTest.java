/*
 * Tests log file handling: naming, finding and purging log files by type and age, the encrypted
 * ibgzenc format written by FileEncryption, the older EncryptedGzipStreams format, and
 * FileAccessor writing an encrypted file once the login settings hold a key. Each test works
 * inside the JUnit temporary directory. The FileAccessor test points the shared settings store
 * there and resets that global state in a finally block.
 */
package obtator.jutils.logging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.InvalidKeyException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.LoginPaths;
import obtator.jsetting.JtsSettings;
import obtator.jsetting.SettingsStore;
import obtator.jutils.FileAccessor;
import obtator.jutils.ibgzenc.EncryptionHeaderReader;
import obtator.jutils.ibgzenc.FileEncryption;

class LogFilesTest {

    /**
     * Both keys are 16 ASCII bytes; the 8-byte key used further down is refused.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] OTHER_KEY = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] TEXT = "12:00:00 login started\n12:00:01 connected\n".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    @Test
    void encryptedLogIsCreatedFoundByKeyAndReadBackOnlyWithItsKey() throws Exception {
        // Names follow tws.<8 digits>.<6 digits>.ibgzenc, and two calls in a row still give two
        // different paths.
        Path log = LogFiles.createEncryptedLog(dir, LogFileType.TWS_ENCRYPTED, "key-1");
        Path other = LogFiles.createEncryptedLog(dir, LogFileType.TWS_ENCRYPTED, "key-2");
        assertTrue(log.getFileName().toString().matches("tws\\.\\d{8}\\.\\d{6}\\.ibgzenc"), log.toString());
        assertFalse(log.equals(other));
        try (OutputStream out = Files.newOutputStream(log); OutputStream out2 = Files.newOutputStream(other)) {
            // Each file gets the same text and key but its own key id in the header.
            FileEncryption.encrypt(new ByteArrayInputStream(TEXT), out, KEY, "key-1");
            FileEncryption.encrypt(new ByteArrayInputStream(TEXT), out2, KEY, "key-2");
        }
        // findLogs selects by the key id in the header, so only the key-1 file comes back even
        // though both share the type and directory.
        assertEquals(Set.of(log), LogFiles.findLogs(dir, LogFileType.TWS_ENCRYPTED, "key-1"));
        assertTrue(FileEncryption.isEncryptedFile(log));

        ByteArrayOutputStream back = new ByteArrayOutputStream();
        try (InputStream in = Files.newInputStream(log)) {
            FileEncryption.decrypt(in, back, KEY);
        }
        assertArrayEquals(TEXT, back.toByteArray());
        try (InputStream in = Files.newInputStream(log)) {
            // Decrypting with a different key fails with an IOException rather than returning
            // garbled text.
            assertThrows(IOException.class, () -> FileEncryption.decrypt(in, new ByteArrayOutputStream(), OTHER_KEY));
        }
    }

    @Test
    void purgeDeletesOnlyLogsOfTheTypePastRetention() throws Exception {
        // Ages in days are 10 and 0 for tws, 10 for ibgateway and 8 for both api files. Everything
        // of a purged type at 8 days or more goes, while the 0-day tws log stays.
        Path oldTws = touch("tws.20200101.000000.log", 10);
        Path newTws = touch("tws.20200102.000000.log", 0);
        Path oldGateway = touch("ibgateway.20200101.000000.log", 10);
        Path oldApi = touch("api.20200101.000000.log", 8);
        Path oldApiEnc = touch("api.20200101.000001.ibgzenc", 8);
        // With these flags only the tws logs are purged; the old ibgateway log survives.
        LogFiles.purgeMainLogs(dir, true, false);
        LogFiles.purgeApiLogs(dir);
        assertFalse(Files.exists(oldTws));
        assertFalse(Files.exists(oldApi));
        assertFalse(Files.exists(oldApiEnc));
        assertTrue(Files.exists(newTws));
        assertTrue(Files.exists(oldGateway));
    }

    @Test
    void legacyEncryptedGzipStreamRoundTripsAndRejectsAShortKey() throws Exception {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        try (OutputStream out = EncryptedGzipStreams.newEncryptingOutputStream(sink, KEY)) {
            // The try block closes the stream before the sink is read, so everything it buffered
            // is written out.
            out.write(TEXT);
        }
        try (InputStream in = EncryptedGzipStreams.newDecryptingInputStream(new ByteArrayInputStream(sink.toByteArray()), KEY)) {
            assertArrayEquals(TEXT, in.readAllBytes());
        }
        assertThrows(InvalidKeyException.class, () -> EncryptedGzipStreams.newEncryptingOutputStream(new ByteArrayOutputStream(), new byte[8]));
    }

    @Test
    void fileAccessorEncryptsANewFileOnceTheLoginHasAKey() throws Exception {
        SettingsStore.setSettingsDir(dir.toString());
        JtsSettings.Context env = JtsSettings.getInstance();
        env.setCertificateBytes(KEY);
        env.setAuthToken("key-7");
        try {
            Path userDir = Path.of(LoginPaths.getUserDir(env.getProfile().getName()));
            Files.createDirectories(userDir);
            // The file is asked for under dir/elsewhere but ends up, encrypted, in the profile's
            // user directory under the same name.
            OutputStream out = FileAccessor.getInstance().getOutputStream(this, dir.resolve("elsewhere/audit.log").toString());
            out.write(TEXT);
            // release finishes the file for this owner; the header and content are read only after
            // it.
            FileAccessor.getInstance().release(this);
            Path file = userDir.resolve("audit.log");
            // The header's key id is the auth token set above, and decrypting with the certificate
            // bytes gives the text back.
            assertEquals("key-7", EncryptionHeaderReader.create().readFrom(file).toHeader().getKeyId());
            ByteArrayOutputStream back = new ByteArrayOutputStream();
            try (InputStream in = Files.newInputStream(file)) {
                FileEncryption.decrypt(in, back, KEY);
            }
            assertArrayEquals(TEXT, back.toByteArray());
        } finally {
            // The settings instance is shared across tests, so the key, token and directory are
            // cleared whatever the outcome.
            env.setCertificateBytes(null);
            env.setAuthToken(null);
            SettingsStore.setSettingsDir(null);
        }
    }

    /**
     * Writes a one-byte file and backdates its modification time by daysOld days, the only thing
     * that differs between old and new files here.
     */
    private Path touch(String name, int daysOld) throws IOException {
        Path p = Files.writeString(dir.resolve(name), "x");
        Files.setLastModifiedTime(p, FileTime.from(Instant.now().minus(daysOld, ChronoUnit.DAYS)));
        return p;
    }
}
