package jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jutils.DigestUtils;
import obtator.autoupdate.IAutoUpdateService;
import obtator.autoupdate.InstalledLaunchersRunningException;
import obtator.autoupdate.PreferredChannel;
import stubs.gateway.Gateway;
import stubs.http.HttpStandIn;

/** Starts the launcher as a user does, in a child JVM, against the stand-ins. */
class LauncherStartTest {

    /** The installer's update service while another installed launcher runs. */
    public static class OtherLaunchersRunning implements IAutoUpdateService {
        /**
         * Its name is handed to the child JVM through the serviceImpl property; the methods here
         * only return constants or do nothing.
         */
        public PreferredChannel getPreferredChannel() { return PreferredChannel.NIGHTLY; }
        public boolean isNightlyChannelEnabled() { return false; }
        public void restartJvm(PreferredChannel c) {}
        public void restartJvm(PreferredChannel c, boolean skip) {}
        public void restartJvm(String name) {}
        public void restartJvm(String name, boolean skip) {}
        /**
         * Reporting a running launcher and refusing the update check are the two answers that lead
         * the child to log that other launchers were detected.
         */
        public boolean areInstalledLaunchersRunning() { return true; }

        public void checkForUpdate() throws InstalledLaunchersRunningException {
            throw new InstalledLaunchersRunningException("another launcher is running");
        }
    }

    @TempDir
    Path dir;
    private Gateway gateway;
    private HttpStandIn http;
    private Process process;
    /**
     * A StringBuffer is synchronized, so the reader thread can append while the test thread calls
     * toString and indexOf on it.
     */
    private final StringBuffer out = new StringBuffer();

    @BeforeEach
    void standIns() throws Exception {
        Path srv = Files.createDirectories(dir.resolve("srv"));
        // The jar holds one empty entry; its digest is what the update test passes as
        // mainJarDigest.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(srv.resolve("main.jar")))) {
            jar.putNextEntry(new JarEntry("main.txt"));
        }
        // Port 0 lets the system pick a free port; baseUrl and getPort report the one actually
        // bound.
        http = new HttpStandIn(0, srv.toFile());
        http.start();
        gateway = new Gateway(0, null, false);
    }

    @AfterEach
    void stop() throws Exception {
        if (process != null) {
            process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        http.stop();
        gateway.close();
    }

    @Test
    void noArgumentsLogsUsageAndExitsZero() throws Exception {
        // With no program arguments the launcher prints its usage line and must exit with 0 within
        // 30 s.
        start(List.of());
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        assertTrue(out.toString().contains("Usage: java -cp <required jar files> jclient.Launcher <srcDir>"), out::toString);
    }

    @Test
    void startUpdatesSyncsJarsReloadsMiscUrlsAndOpensTheLoginWindow() throws Exception {
        // Passing the served jar's digest lets the launcher accept the remote main.jar as
        // compatible.
        start(List.of("-DmainJarDigest=" + DigestUtils.computeDigest(dir.resolve("srv/main.jar"))), readmeArgs());
        await("Launcher created @ ");
        assertInOrder("Installer type set to: INSTALL4J_UPDATABLE", "LauncherJtsLookAndFeel initialized",
                "Remote 'main.jar' is compatible", "Requesting misc URLs from localhost:" + gateway.getPort(),
                "Launcher created @ ");
        String[] stored = dir.resolve("inst/jars").toFile().list();
        // Exactly one stored file is expected, named main_ followed by digits and .dat.
        assertTrue(stored != null && stored.length == 1 && stored[0].matches("main_\\d+\\.dat"), Arrays.toString(stored));
    }

    @Test
    void otherLaunchersRunningOnlyVerifiesTheJars() throws Exception {
        start(List.of("-Dobtator.autoupdate.serviceImpl=" + OtherLaunchersRunning.class.getName()), readmeArgs());
        await("SSL setting for demo1");
        assertInOrder("Auto-update was not performed (other launchers were detected).", "Downloading jars is disabled.",
                "ignoreDownload=true]", "SSL setting for demo1");
        // The absence of an update line and of the jars folder shows that no download took place.
        assertTrue(!out.toString().contains("needs to be updated") && !new File(dir.toFile(), "inst/jars").exists(), out::toString);
    }

    private void start(List<String> props, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-DinstallDir=" + dir.resolve("inst"),
                "-DinternalJars=main.jar", "-DinternalJarsUrl=" + http.baseUrl(), "-DmainJarName=main.jar"));
        cmd.addAll(props);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), Launcher.class.getName()));
        cmd.addAll(List.of(args));
        // Merging stderr into stdout lets one reader collect every log line in the order the child
        // wrote them.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = r.readLine()) != null;) {
                    out.append(line).append('\n');
                }
            } catch (Exception e) {
                // the process was ended
            }
        });
        // As a daemon the reader cannot keep the test JVM alive if the child's output never
        // closes.
        reader.setDaemon(true);
        reader.start();
    }

    private String[] readmeArgs() {
        return new String[] { dir.resolve("jts").toString(), "host=localhost", "rmtport=" + gateway.getPort(), "username=demo1" };
    }

    private void await(String text) throws InterruptedException {
        // Polls every 100 ms for up to 300 rounds, about 30 s, and stops early once the text
        // appears or the child has exited; the assert then reports the whole output.
        for (int i = 0; i < 300 && !out.toString().contains(text) && process.isAlive(); i++) {
            Thread.sleep(100);
        }
        assertTrue(out.toString().contains(text), out::toString);
    }

    private void assertInOrder(String... texts) {
        // Each search starts where the previous text was found, so texts A then B pass only if B
        // occurs at or after A's position; two equal texts in a row can match the same occurrence.
        int at = 0;
        for (String t : texts) {
            at = out.indexOf(t, at);
            assertTrue(at >= 0, () -> t + " missing in order from:\n" + out);
        }
    }
}
