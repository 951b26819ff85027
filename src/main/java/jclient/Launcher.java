/*
 * Starts the client. It sets up security and common services when launcher args are present,
 * parses the login arguments, runs the look and feel and update check task, and then updates or
 * verifies the jars. It then builds the login session and the SSL choice, and hands a LoginTask to
 * the asynchronous Misc URL reload, so the login window is shown once that reload finishes. The
 * main thread blocks on a shared lock until the reload callback sets a flag, and only then logs
 * the build timestamp.
 */
package jclient;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import mivalia.DontObfuscate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.EnvironmentVerifier$EntryPoint;
import obtator.download.LauncherDownloader;
import obtator.jclient.login.LoginParams;
import obtator.jclient.login.LoginRecord;
import obtator.jclient.login.StartupSupport;
import obtator.jsetting.SettingsStore;
import obtator.jtscomponents.plaf.LauncherLookAndFeel;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.MiscUrls;

public class Launcher implements DontObfuscate {
    private static final Logger LOGGER;

    // logging is configured before the logger is created
    static {
        obtator.jutils.logging.config.LoggingConfig.init();
        LOGGER = LogManager.getLogger(Launcher.class);
    }

    public static void main(final String[] inputArgs) {
        String[] args = inputArgs;
        final String[] la = LauncherProperties.getArgs();

        // LauncherProperties fills its args with a one-element array in its static block, so la is
        // non-null unless setArgs(null) ran; with la present and no command-line arguments, this
        // prints usage and exits.
        if (la != null && args.length < 1) {
            LOGGER.info("Usage: java -cp <required jar files> " + Launcher.class.getName() + " <srcDir>");
            System.exit(0);
        }

        if (la != null) {
            obtator.security.SecuritySetup.prepare();
            obtator.security.SecuritySetup.configure();
            obtator.security.SecuritySetup.install();
            obtator.trader.common.CommonSetup.init();
            jutils.ExceptionHandler.install();
        }

        LoginParams loginParams = obtator.jclient.login.LoginArgs.parse(args);
        obtator.EnvironmentSetup.verify(EnvironmentVerifier$EntryPoint.TWS_UPDATABLE);

        // LauncherTask sets this flag when other running launchers block the auto-update, and it
        // decides below whether jars are only verified.
        final AtomicBoolean updateSkipped = new AtomicBoolean(false);
        obtator.security.SecuritySetup.activate();
        StringUtils.executeAndWait(new LauncherTask(args, updateSkipped));

        if (la != null && updateSkipped.get()) {
            LOGGER.warn("Downloading jars is disabled.");

            LauncherDownloader.verifyJars();
        } else {
            if (la == null) {
                StringUtils.setGuard(new int[2]);
            }
            LauncherDownloader.updateJars();
        }

        obtator.jclient.login.LoginArgs.setInitialized(true);

        final LoginRecord session = StartupSupport.configureSession(loginParams.getUserName(), loginParams.getServer());
        final boolean useSsl = StartupSupport.isSslRequired(loginParams.getUserName(), loginParams.getServer());


        // sync and notified are shared with the reload callback; the flag records completion, so
        // the wait below cannot miss a notify that happens before it starts.
        final LoginTask lt = new LoginTask(loginParams, session, useSsl);
        final Object sync = new Object();
        final Runnable mur = new NotifyTask(lt, sync);
        final AtomicBoolean notified = new AtomicBoolean(false);
        // Reload Misc Urls asynchronously
        MiscUrls.reloadAsync(new Runnable() {
            @Override
            public void run() {
                // The finally block sets the flag and notifies even if the login task throws, so
                // main does not wait forever on a failing task.
                try {
                    mur.run();
                } finally {
                    synchronized (sync) {
                        notified.set(true);
                        sync.notifyAll();
                    }
                }
            }
        });

        synchronized (sync) {
            try {
                // wait() is in a loop on the notified flag, so a spurious wakeup or an early
                // notify cannot make this return early or block forever.
                while (!notified.get()) {
                    sync.wait();
                }
            } catch (final InterruptedException e) {
                // On interrupt the wait ends early, and main goes on to log the timestamp even if
                // the login task has not finished.
                LOGGER.error("Failed launcher connection waiting.", e);
            }
        }

        LOGGER.info("Launcher created @ " + getBuildTimestamp());
    }

    public static void applyLookAndFeelTheme() {
        ThemeManager.setThemeName(SettingsStore.getThemeName(SettingsStore.getCurrent()));
    }

    /**
     * Sets up the look and feel for the launcher, falling back to the system look and feel.
     */
    private static void setupLookAndFeel() {
        // The theme name is set first because the Metal theme is looked up from ThemeManager's
        // current name.
        applyLookAndFeelTheme();
        try {
            MetalLookAndFeel.setCurrentTheme(ThemeManager.getMetalTheme(ThemeManager.getCurrentName()));
            UIManager.setLookAndFeel(LauncherLookAndFeel.class.getName());
        } catch (final Throwable e1) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (final Exception e2) {
                LOGGER.error("Exception occurred", e2);
            }
        }
    }

    /**
     * Reads Created-Timestamp from BUILD-INF/properties on the classpath; a missing file gives a
     * fixed message, and any exception is logged with its text returned in place of a timestamp.
     */
    private static String getBuildTimestamp() {
        String[] args = LauncherProperties.getArgs();

        try {
            final InputStream input = Launcher.class.getClassLoader().getResourceAsStream("BUILD-INF/properties");

            if (input == null) {
                return "Unable to locate launcher properties file";
            }

            final Properties launcherProps = new Properties();
            launcherProps.load(input);

            final Object ts = launcherProps.get("Created-Timestamp");
            input.close();

            if (args != null && ts == null) {
                return "no-timestamp";
            }

            return ts.toString();
        } catch (final Exception e) {
            LOGGER.error("Error while reading launcher properites = " + e);
            return e.toString();
        }
    }

    // package-private entry point for the look and feel setup
    static void initLookAndFeel() {
        setupLookAndFeel();
    }

    static Logger getLogger() {
        return LOGGER;
    }
}
