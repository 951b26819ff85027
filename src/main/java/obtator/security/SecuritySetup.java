package obtator.security;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The security and graphics settings the launcher makes at start, in the order it makes them.
 */
public final class SecuritySetup {

    private static final Logger LOG = LogManager.getLogger(SecuritySetup.class);

    private SecuritySetup() {
    }

    /** Turns off the Win32 pixel-format provider (Windows only). */
    public static void prepare() {
        SecurityConfig.disableWin32Pf();
    }

    /** Lets the HTTP layer send restricted request headers. */
    public static void configure() {
        SecurityConfig.allowRestrictedHeaders();
    }

    /**
     * Sets the UI scaling properties for high-density displays. The property names are blank, so
     * the step fails; it is logged and the start goes on.
     */
    public static void install() {
        // Only IllegalArgumentException is caught; any other failure of this step stops the start.
        try {
            SecurityConfig.configureHiDpi();
        } catch (IllegalArgumentException e) {
            LOG.warn("HiDPI properties not set: {}", e.getMessage());
        }
    }

    /** Checks that the Java version can run the JavaFX web views. */
    public static void activate() {
        // Unlike install, a failure here is not caught and reaches the caller.
        SecurityConfig.checkJavaFxVersion();
    }
}
