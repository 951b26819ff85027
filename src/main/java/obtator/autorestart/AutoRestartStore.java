package obtator.autorestart;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import jclient.LauncherProperties;
import obtator.autoupdate.InstallerType;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenType;

/**
 * Reads the auto-restart descriptor, a properties file (type, sessionId, loginName, paperMode,
 * token in hex, tokenType) in the user settings directory; the restarted launcher loads it once
 * and deletes it.
 */
public final class AutoRestartStore {
    /**
     * Resolved inside the directory passed to load and delete.
     */
    static final String FILE_NAME = "autorestart.properties";

    /**
     * volatile, so the value set by load is visible to readers on other threads.
     */
    private static volatile boolean restarting;

    private AutoRestartStore() {}

    /** True when the launcher was started as an automatic restart (the restart property is set). */
    public static boolean isAutoRestart() {
        return !LauncherProperties.getRestart().isEmpty();
    }

    /** True once a saved descriptor has been loaded in this run. */
    public static boolean isRestarting() {
        return restarting;
    }

    /** Auto-restart is an install4j feature and applies once a descriptor was restored. */
    public static boolean isAutoRestartSupported() {
        return InstallerType.getInstance().isInstall4jType() && restarting;
    }

    /**
     * Leaves the file in place; delete removes it.
     */
    public static AutoRestartDescriptor load(String dir) throws IOException {
        final Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file(dir))) {
            p.load(in);
        }
        // A missing type defaults to 1, and a non-numeric one throws NumberFormatException. A
        // missing paperMode reads as false.
        final AutoRestartDescriptorBuilder b = AutoRestartDescriptorBuilder.create()
                .setType(AutoRestartType.forValue(Integer.parseInt(p.getProperty("type", "1"))))
                .setSessionId(p.getProperty("sessionId"))
                .setLoginName(p.getProperty("loginName"))
                .setPaperMode(Boolean.parseBoolean(p.getProperty("paperMode")));
        final String token = p.getProperty("token");
        // The token is stored as hex; tokenType is read only when a token is present.
        if (token != null) {
            b.setSessionToken(new SessionToken(new BigInteger(token, 16), TokenType.valueOf(p.getProperty("tokenType"))));
        }
        // Set only after every value has parsed, so a failed load leaves restarting false.
        restarting = true;
        return b.build();
    }

    public static void delete(String dir) throws IOException {
        // A missing file is not an error.
        Files.deleteIfExists(file(dir));
    }

    private static Path file(String dir) {
        return Paths.get(dir, FILE_NAME);
    }
}
