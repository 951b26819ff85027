package obtator.feature.welcome;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.LauncherProperties;
import obtator.download.LauncherDownloader;
import obtator.download.util.DownloadFile;
import obtator.download.util.JarDownloadManager;
import obtator.feature.welcome.ads.AdImageContainer;
import obtator.feature.welcome.ads.AdImageContainer.AdImageSize;
import obtator.gstat.GstatMessageMgr;
import obtator.jclient.login.LoginRecord;
import obtator.jsetting.JtsSettings;
import obtator.jutils.StringUtils;

/**
 * The welcome (splash) screen shown while the login runs, and the launch of the next program after
 * it. Static facade over the one SplashScreen.
 */
public final class WelcomeContext {

    private static final Logger LOG = LogManager.getLogger(WelcomeContext.class);
    private static final String[] FLAGS = new String[0];
    private static final ToggleFlag LAUNCH_FLAG = new ToggleFlag();
    private static final Set<String> REPORTERS = new LinkedHashSet<>();
    private static volatile SplashScreen splash;
    private static AdLocator adCacheEntry;
    private static volatile Runnable cancelCallback;
    private static volatile int loginAttempt;

    private WelcomeContext() {
    }

    public static Logger getLogger() {
        return LOG;
    }

    /** Guard read by the splash panes; non-null keeps them on their normal (image) path. */
    public static String[] getFlags() {
        return FLAGS;
    }

    public static ToggleFlag getLaunchFlag() {
        return LAUNCH_FLAG;
    }

    public static SplashScreen getSplashScreen() {
        return splash;
    }

    public static SplashScreen getInstance() {
        return splash;
    }

    public static JFrame getMainWindow() {
        return splash;
    }

    /** The window that stands for the splash, null when none is shown. */
    public static Window getWindow() {
        SplashScreen s = splash;
        return s == null ? null : s.getWindow();
    }

    /** Opens the splash over the login window while the login runs. */
    public static void show(JFrame parent, Object welcomeInfo, Object loginRecord) {
        LOG.info(SplashScreen.SPLASH_PREFIX + "show " + (welcomeInfo == null ? "" : welcomeInfo));
        open(parent, false, null, parent == null ? null : parent.getTitle());
        // "Logging in to <name>...", or the demo text for a demo user
        boolean demo = loginRecord instanceof LoginRecord && ((LoginRecord) loginRecord).isDemoUser();
        StringUtils.runOnEdt(() -> {
            SplashScreen s = splash;
            if (s != null) {
                s.setStatus(welcomeInfo == null ? null : welcomeInfo.toString(), demo);
            }
        });
    }

    /** Opens the first-start splash (image 0) or the reconnect splash (other numbers). */
    public static void show(int imageNumber) {
        open(null, imageNumber != 0, null, null);
    }

    /** Opens the reconnect splash with the gstat bulletins. */
    public static void open(String title, GstatMessageMgr stats) {
        open(null, true, stats, title);
    }

    private static void open(JFrame parent, boolean reconnecting, GstatMessageMgr stats, String title) {
        StringUtils.runOnEdt(() -> {
            if (splash == null) {
                splash = new SplashScreen(parent, 40, WelcomeContext::onCancel, reconnecting, stats, title);
            }
            splash.setVisible(true);
        });
    }

    private static void onCancel() {
        Runnable callback = cancelCallback;
        if (callback != null) {
            callback.run();
        }
    }

    /** What the splash's close button does while the login runs. */
    public static void setCancelCallback(Runnable callback) {
        cancelCallback = callback;
    }

    public static JFrame getFrame() {
        return splash;
    }

    /** Brings the splash up again, restoring it when it was iconified on its own. */
    public static void toFront() {
        SplashScreen s = splash;
        if (s != null) {
            StringUtils.runOnEdt(() -> {
                new RestoreWindowTask(s).run();
                s.toFront();
            });
        }
    }

    /** Starts a new login on the splash: progress back to zero. */
    public static void reset() {
        SplashScreen s = splash;
        if (s != null) {
            StringUtils.runOnEdt(s::reset);
        }
    }

    public static void setLoginAttempt(int attempt) {
        if (loginAttempt != attempt) {
            LOG.info(SplashScreen.SPLASH_PREFIX + "login attempt " + attempt);
        }
        loginAttempt = attempt;
    }

    /**
     * Shows the "$sec" countdown of the status for the given seconds; on the event thread, as the
     * splash's reset and Cancel handle its timer, so two login threads can't cancel each other's.
     */
    public static void setCountdown(int seconds) {
        SplashScreen s = splash;
        if (s != null) {
            StringUtils.runOnEdt(() -> s.startMonitor(seconds));
        }
    }

    /** A failed step: the text as status, and the step (e.g. "reconnect") on the progress. */
    public static void showError(String text, String step, String message) {
        showStatus(text, false);
        showStep(step, message);
    }

    public static void update() {
        SplashScreen s = splash;
        if (s != null) {
            StringUtils.runOnEdt(s::updateVersion);
        }
    }

    /** Closes the splash after the login ended. */
    public static void close() {
        SplashScreen s = splash;
        splash = null;
        if (s != null) {
            StringUtils.runOnEdt(s::dispose);
        }
    }

    public static void setStatus(String text, boolean hideFromLog) {
        showStatus(text, hideFromLog);
    }

    public static void showStatus(String text, boolean flag) {
        SplashScreen s = splash;
        if (s != null) {
            s.setMessage(text, flag);
        }
    }

    public static void showStep(String step, String message) {
        SplashScreen s = splash;
        if (s != null) {
            s.updateProgress(step, message);
        }
    }

    /** Shows or hides the no-ISP indicator. */
    public static void setConnectionDown(boolean down) {
        SplashScreen s = splash;
        if (s != null) {
            StringUtils.runOnEdt(() -> s.setReconnecting(down));
        }
    }

    /** Records a progress reporter that writes to the splash. */
    public static synchronized void register(String name, String method) {
        if (REPORTERS.add(name)) {
            LOG.info(SplashScreen.SPLASH_PREFIX + "reporter " + name + " (" + method + ")");
        }
    }

    public static void onFrameShown() {
        LOG.info(SplashScreen.SPLASH_PREFIX + "frame shown");
        close();
    }

    /** The ads pane of the splash. */
    public static JLayeredPane createAdsPane(boolean reconnecting, SplashScreen owner, float scale) {
        return new AdsLayeredPane(new AdImageContainer(owner, AdImageSize.LARGE, reconnecting ? "reconnect" : "login", scale));
    }

    /** The splash the side panes of other windows belong to. */
    public static SplashScreen getConfig() {
        return splash;
    }

    /** The ads pane for a window beside the splash; null without a splash. */
    public static JLayeredPane getSplashPane(boolean reconnecting, SplashScreen owner, float scale) {
        return owner == null ? null : createAdsPane(reconnecting, owner, scale);
    }

    /** The data folder (jts dir), ending with a separator. */
    public static String getDataDirectory() {
        String dir = JtsSettings.getJtsDir();
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /** The ads cache folder, created when missing. */
    public static String getAdsFolder() {
        File folder = new File(getDataDirectory(), "ads");
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }

    public static synchronized AdLocator getAdCacheEntry() {
        if (adCacheEntry == null) {
            adCacheEntry = new AdLocator();
        }
        return adCacheEntry;
    }

    /**
     * After a successful login: starts the next program, the main jar the launcher keeps up to date
     * (mainJarName: its downloaded copy in the jars folder, else the one in the install folder),
     * through LaunchTask, and closes the splash.
     */
    public static void onLoginSuccess() {
        String jar = LauncherProperties.getMainJarName();
        String installDir = LauncherProperties.getInstallDir();
        if (StringUtils.isNotEmpty(jar) && StringUtils.isNotEmpty(installDir)) {
            String installed = new File(installDir, jar).getPath();
            // the downloaded copy first, then the installed one
            new LaunchTask(downloadedCopy(jar, installed), installed).run();
        } else {
            LOG.info(SplashScreen.SPLASH_PREFIX + "no next program configured (mainJarName)");
        }
        close();
    }

    private static String downloadedCopy(String jar, String installed) {
        JarDownloadManager downloader = LauncherDownloader.getDownloader();
        if (downloader != null) {
            for (DownloadFile file : downloader.getJarFiles()) {
                if (jar.equals(file.getFileName()) && file.getLocalFile().isFile()) {
                    return file.getLocalFile().getPath();
                }
            }
        }
        return installed;
    }

    /**
     * Starts the next program: path, else fallback, as a separate process (a file that is not
     * executable runs as a jar in this Java). Returns whether one started; wait makes the call
     * wait for it to end.
     */
    public static boolean launch(String path, String fallback, boolean wait) {
        for (String p : new String[] { path, fallback }) {
            if (StringUtils.isNotEmpty(p) && new File(p).isFile()) {
                try {
                    LOG.info("Launching " + p);
                    ProcessBuilder command = new File(p).canExecute() ? new ProcessBuilder(p)
                            : new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-jar", p);
                    Process process = command.inheritIO().start();
                    if (wait) {
                        process.waitFor();
                    }
                    return true;
                } catch (IOException e) {
                    LOG.error("Cannot launch " + p, e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return true;
                }
            }
        }
        LOG.warn("Nothing to launch: " + path + " / " + fallback);
        return false;
    }

    /** Ends the splash and the program. */
    public static void shutdown() {
        SplashScreen s = splash;
        close();
        new ExitTask(null, s).run();
    }
}
