package obtator.download;

import static obtator.jconnection.SessionConnectionTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jutils.DigestUtils;
import obtator.download.util.JarDownloadManager;
import stubs.http.HttpStandIn;

class LauncherDownloaderTest {
    /**
     * These properties are cleared after every test so other tests in the JVM do not see them.
     */
    private static final String[] KEYS = { "installDir", "internalJars", "internalJarsUrl", "mainJarName", "mainJarDigest" };

    @TempDir
    Path dir;
    private HttpStandIn http;
    private Path srv;
    private File jars;

    @BeforeEach
    void serve() throws Exception {
        srv = Files.createDirectories(dir.resolve("srv"));
        jars = dir.resolve("inst/jars").toFile();
        jar(srv.resolve("main.jar"), "main.txt");
        jar(srv.resolve("lib.jar"), "lib.txt");
        http = new HttpStandIn(0, srv.toFile());
        http.start();
        System.setProperty("installDir", dir.resolve("inst").toString());
        // The internal jar list separates names with colons.
        System.setProperty("internalJars", "main.jar:lib.jar");
        System.setProperty("internalJarsUrl", http.baseUrl());
        System.setProperty("mainJarName", "main.jar");
        // The expected digest matches the served main.jar.
        System.setProperty("mainJarDigest", DigestUtils.computeDigest(srv.resolve("main.jar")));
    }

    @AfterEach
    void stop() {
        http.stop();
        for (String k : KEYS) {
            System.clearProperty(k);
        }
    }

    @Test
    void goodDigestStoresVersionedJarsDropsOldOnesAndLoadsThem() throws Exception {
        Files.createDirectories(jars.toPath());
        // A stale stored version of main that the update must remove.
        File old = new File(jars, "main_123.dat");
        old.createNewFile();
        LauncherDownloader.updateJars();
        // The test waits up to 20 s for lib's stored file before checking the results.
        await(stored("lib")::isFile, 20000);
        assertTrue(stored("main").isFile());
        assertFalse(old.exists());
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        try {
            assertNotNull(LauncherDownloader.getDownloader().getOrCreateClassLoader().getResource("main.txt"));
        } finally {
            // The event thread's context class loader is set back to the one this thread had, so
            // later code on that thread does not load through the downloaded jars.
            SwingUtilities.invokeAndWait(() -> Thread.currentThread().setContextClassLoader(before));
        }
    }

    @Test
    void wrongDigestIsRefused() throws Exception {
        // the server's main.jar.sha256 names another jar than the one the launcher expects
        System.setProperty("mainJarDigest", "0".repeat(64));
        LauncherDownloader.updateJars();
        await(stored("lib")::isFile, 20000);
        // lib is still stored while main is refused.
        assertFalse(stored("main").exists());
        // the server's digest matches the expected one but the jar it sends does not
        Files.writeString(srv.resolve("main.jar.sha256"), System.getProperty("mainJarDigest"));
        // lib's file is removed so the next wait sees the second run's download rather than the
        // first.
        stored("lib").delete();
        LauncherDownloader.updateJars();
        await(stored("lib")::isFile, 20000);
        // No file starting with main may be stored, and the changed-jars list must hold exactly
        // one event.
        assertEquals(0, jars.list((d, n) -> n.startsWith("main")).length);
        assertEquals(1, LauncherDownloader.getChangedJars().getEvents().size());
    }

    @Test
    void unreachableServerBeforeAnyDownloadStillListsTheJar() throws Exception {
        int closed;
        // The socket is closed at once, so nothing listens on the port it had taken.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        JarDownloadManager manager = new JarDownloadManager();
        manager.addJar(new URL("http://localhost:" + closed), "lib.jar", false, false);
        // With the server unreachable and nothing downloaded yet, the jar still counts as
        // outdated.
        assertEquals(1, manager.getOutdatedFiles().size());
    }

    private File stored(String base) {
        // Integer division drops the milliseconds: a time of 12345 ms becomes 12000.
        long modified = srv.resolve(base + ".jar").toFile().lastModified() / 1000 * 1000;
        return new File(jars, base + "_" + modified + ".dat");
    }


    private static void jar(Path path, String entry) throws IOException {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(path))) {
            out.putNextEntry(new JarEntry(entry));
            // Writing the entry name as content makes the two jars differ.
            out.write(entry.getBytes());
        }
    }
}
