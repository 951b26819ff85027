/*
 * Keeps the list of jars the launcher downloads into the install folder's jars directory, decides
 * which must be fetched again by comparing local and remote sizes, and builds one URLClassLoader
 * over the local copies. Adding a jar drops any cached loader, so the next getOrCreateClassLoader
 * covers every jar added so far. A new loader becomes the context class loader of the Swing event
 * thread and of the current group's threads named with the "JTS" prefix. The static token gates
 * the checks: while it is null they run normally; once set, the outdated list comes back empty and
 * the status listing stops after the directory.
 */
package obtator.download.util;

import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.LauncherProperties;
import obtator.jutils.FileUtils;

public class JarDownloadManager {
    private static final Logger logger = LogManager.getLogger(JarDownloadManager.class);
    private static final String DATA_EXTENSION = "dat";
    public static final String JARS_DIR = "jars";
    /**
     * Resolved once at construction as <install dir>/jars; it is the folder printStatus lists.
     */
    private final File jarsDirectory;
    private final String extension;
    /**
     * Jars in the order they were added; that order becomes the URL order of the class loader, so
     * an earlier jar wins when two hold the same class.
     */
    private final ArrayList<JarFileInfo> jarFiles = new ArrayList<>();
    /**
     * Cached loader; null means getOrCreateClassLoader builds a new one on its next call.
     */
    private ClassLoader classLoader;
    /**
     * Shared by every manager; the static block sets it to null before any instance exists.
     */
    private static String token;

    static {
        setToken(null);
    }

    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    public JarDownloadManager() {
        this.jarsDirectory = new File(LauncherProperties.getInstallDir(), JARS_DIR);
        this.extension = DATA_EXTENSION;
    }

    /**
     * Clears the cached loader first, so a loader built earlier is never reused without this jar.
     */
    public void addJar(URL baseUrl, String remotePath, boolean useCurrentTime, boolean downloadDisabled) {
        this.classLoader = null;
        this.jarFiles.add(new JarFileInfo(this, baseUrl, remotePath, useCurrentTime, downloadDisabled));
    }

    public boolean isUpToDate() {
        // With no token, the result is true exactly when no file is outdated (a count of 0 becomes
        // 1, any other count becomes 0). With a token set, the outdated list is empty, so the
        // result is false.
        String token = getToken();
        int size = this.findOutdatedFiles(false).size();
        if (token == null) {
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }

    /**
     * Same as isUpToDate but with the relaxed check, which asks for fresh remote info and ignores
     * files whose remote size is unknown.
     */
    public boolean isUpToDateRelaxed() {
        String token = getToken();
        int size = this.findOutdatedFiles(true).size();
        if (token == null) {
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }

    public List<DownloadFile> getJarFiles() {
        String token = getToken();
        ArrayList files = this.jarFiles;
        if (token == null) {
            // With no token the caller gets a copy, so changing it leaves the manager's list
            // alone; with a token set it gets the manager's own list.
            files = files != null ? new ArrayList<DownloadFile>(this.jarFiles) : new ArrayList<DownloadFile>();
        }
        return files;
    }

    public List<DownloadFile> getOutdatedFiles() {
        return this.findOutdatedFiles(false);
    }

    public List<DownloadFile> findOutdatedFiles(boolean relaxedRemoteFileSize) {
        String token = getToken();
        logger.info("Checking which local files need to be updated [relaxedRemoteFileSize: {}]...",
                Boolean.valueOf(relaxedRemoteFileSize));
        ArrayList<DownloadFile> filesToDownload = new ArrayList<>();
        for (JarFileInfo info : this.jarFiles) {
            // A set token ends the scan at the first jar with the empty list, before the summary
            // log.
            if (token != null) {
                return filesToDownload;
            }
            if (!info.isDownloadEnabled()) {
                logger.warn("Skipping '{}' (download disabled)...", info.getFileName());
                continue;
            }
            File localFile = info.getLocalFile();
            boolean update;
            // A missing local file always needs a download.
            if (localFile.exists()) {
                long remoteSize = info.getRemoteSize();
                long localSize = localFile.length();
                if (relaxedRemoteFileSize) {
                    // Reloads the remote info before comparing; a remote size of 0 or less then
                    // counts as unknown and keeps the local file. Example: local 1000 and remote 0
                    // give no update here, but an update under the strict check below.
                    info.loadRemoteInfo(true);
                    remoteSize = info.getRemoteSize();
                    update = remoteSize > 0L && remoteSize != localSize;
                } else {
                    // Strict check: any difference, including an unknown remote size, marks the
                    // file.
                    update = remoteSize != localSize;
                }
            } else {
                update = true;
            }
            if (update) {
                logger.info("'{}' needs to be updated.", localFile.getAbsolutePath());
                filesToDownload.add(info);
            }
        }
        logger.info("{} file(s) need to be updated.", Integer.valueOf(filesToDownload.size()));
        return filesToDownload;
    }

    /**
     * Writes the directory listing, then one line for each jar that is missing or whose size
     * differs from a known remote size; any Throwable is logged and never thrown.
     */
    public void printStatus(PrintStream out) {
        String token = getToken();
        try {
            out.println("Listing of: " + this.jarsDirectory);
            FileUtils.listDirectory(out, this.jarsDirectory);
            for (JarFileInfo info : this.jarFiles) {
                File localFile = info.getLocalFile();
                if (token != null) {
                    return;
                }
                if (!localFile.exists()) {
                    out.println("  Local file " + localFile + " does not exist");
                    continue;
                }
                long remoteSize = info.getRemoteSize();
                long localSize = localFile.length();
                if (remoteSize > 0L && remoteSize != localSize) {
                    out.println("  Local file " + localFile + " exists but has wrong size, local=" + localSize
                            + ", remote=" + remoteSize);
                }
            }
        } catch (Throwable e) {
            logger.catching(e);
        }
    }

    public void resetClassLoader() {
        this.classLoader = null;
    }

    public boolean isClassLoaderCreated() {
        return this.classLoader != null;
    }

    /**
     * Built lazily, with one file URL per jar in list order; a jar whose path cannot become a URL
     * is logged and left out, and the loader is built over the rest.
     */
    public ClassLoader getOrCreateClassLoader() {
        if (this.classLoader == null) {
            ArrayList<URL> urlList = new ArrayList<>();
            for (DownloadFile info : this.jarFiles) {
                try {
                    urlList.add(info.getLocalFile().toURI().toURL());
                } catch (MalformedURLException e) {
                    logger.catching(e);
                }
            }
            this.classLoader = createClassLoader(urlList.toArray(new URL[urlList.size()]));
        }
        return this.classLoader;
    }

    /**
     * Also installs the loader on the event thread and on the JTS threads before returning it, so
     * classes loaded there resolve through the new jars.
     */
    public static ClassLoader createClassLoader(URL[] urls) {
        logger.info("getTWSClassLoaderAndInitThreads(): [urls={}].", Arrays.toString(urls));
        ClassLoader newClassLoader = newUrlClassLoader(urls);
        installClassLoader(newClassLoader);
        propagateClassLoader(newClassLoader);
        return newClassLoader;
    }

    /**
     * Names the calling thread and turns off user interaction as the default for new URL
     * connections; a failure of the latter is only printed.
     */
    public static void initThread(String name) {
        Thread.currentThread().setName(name);
        try {
            URLConnection.setDefaultAllowUserInteraction(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ClassLoader newUrlClassLoader(URL[] urls) {
        try {
            System.setSecurityManager(null);
        } catch (Exception e) {
            logger.error("Unable to set security manager for TWS", e);
        }
        // The new loader delegates to the caller's context class loader first.
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        return new URLClassLoader(urls, contextClassLoader);
    }

    private static void installClassLoader(ClassLoader newClassLoader) {
        // Already on the event thread: set it directly, since invokeAndWait cannot be called from
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            Thread.currentThread().setContextClassLoader(newClassLoader);
            return;
        }
        try {
            // Waits until the event thread has run the setter; interruption or a failure inside it
            // is logged, not thrown.
            SwingUtilities.invokeAndWait(new ContextClassLoaderSetter(newClassLoader));
        } catch (Exception e) {
            logger.catching(e);
        }
    }

    // Hands the new class loader to the JTS worker threads of the current thread group.
    private static void propagateClassLoader(ClassLoader newClassLoader) {
        ThreadGroup parent = Thread.currentThread().getThreadGroup();
        // activeCount is only an estimate, so five spare slots leave room for threads started
        // meanwhile; enumerate fills at most the array's length and includes subgroups.
        int noThreads = parent.activeCount();
        Thread[] threads;
        int enumerated;
        do {
            noThreads += 5;
            threads = new Thread[noThreads];
            enumerated = parent.enumerate(threads);
        } while (enumerated > threads.length);
        for (int i = 0; i < enumerated; i++) {
            Thread t = threads[i];
            // Only threads with the "JTS" prefix get the loader; all others keep theirs.
            if (t.getName().startsWith("JTS")) {
                t.setContextClassLoader(newClassLoader);
            }
        }
    }

    /**
     * Package-level reads of private state, for classes in this package that hold a manager, such
     * as each JarFileInfo.
     */
    static File getJarsDirectory(JarDownloadManager manager) {
        return manager.jarsDirectory;
    }

    static String getExtension(JarDownloadManager manager) {
        return manager.extension;
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * Static, so a token set here changes the checks of every manager.
     */
    public static void setToken(String token) {
        JarDownloadManager.token = token;
    }

    public static String getToken() {
        return token;
    }
}
