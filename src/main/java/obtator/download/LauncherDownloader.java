package obtator.download;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import jclient.LauncherProperties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.download.util.DownloadFile;
import obtator.download.util.DownloadState;
import obtator.download.util.JarDownloadManager;
import obtator.ji18n.Messages;
import obtator.jsetting.JtsSettings;
import obtator.jutils.DialogUtils;
import obtator.jutils.FileUtils;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.StringUtils;
import obtator.jutils.UrlCreator.CheckHbSitesToken;
import obtator.trader.common.url.UrlBase;

/**
 * Utility class that downloads Launcher jars.
 */
public class LauncherDownloader {

	final private static Logger log;

    static {
		log = LogManager.getLogger(LauncherDownloader.class);
	}

    // Suffix of the remote file holding the SHA-256 digest of the main jar.
    final private static String SHA256_SUFFIX = ".sha256";

    /**
     * Assigned in the static block near the end of the class. Static initializers run in text
     * order.
     */
    private static final DownloaderHolder holder;

    public static JarDownloadManager getDownloader() {
        return DownloaderHolder.getDownloader(holder);
    }

    public static DownloadState getChangedJars() {
        return DownloaderHolder.getChangedJars(holder);
    }

    private LauncherDownloader() {
    }

    /**
	 * @see #updateJarsIgnoringDate(boolean)
	 */
	public static void updateJars() {
        updateJarsIgnoringDate(false);
    }

	/**
	 * Registers the jars and stores the manager, but deletes nothing and queues nothing.
	 */
	public static void verifyJars() {
        syncJars(false, true);
    }

	public static void updateJarsIgnoringDate(boolean ignoreDate) {
        syncJars(ignoreDate, false);
    }

    /**
     * Registers both remote internal and third party jars from the configured
     * server and queues the missing or outdated ones for download.
     *
     * @param ignoreDate passed on to every registered jar
     * @param ignoreDownload if true, the jars are only registered and nothing
     *                       is queued for download
     */
	private static void syncJars(boolean ignoreDate, boolean ignoreDownload) {
        // Error dialogs are shown without an owner component.
        final Component frame = null;

        final String internalJars = LauncherProperties.getInternalJars();
        final String internalJarsUrl = LauncherProperties.getInternalJarsUrl();
        final String thirdPartyJars = LauncherProperties.getThirdPartyJars();
        final String thirdPartyJarsUrl = LauncherProperties.getThirdPartyJarsUrl();
        final String mainLauncherJarName = LauncherProperties.getMainJarName();
        final String mainLauncherJarDigest = LauncherProperties.getMainJarDigest();

        final JarDownloadManager fileDownloader = new JarDownloadManager();

        log.info("Initializing launcher downloader [internalJars={},internalJarsUrl={},thirdPartyJars={},thirdPartyJarsUrl={},mainJarName={},mainJarDigest={},ignoreDate={},ignoreDownload={}]...", new Object[] { internalJars, internalJarsUrl,
                thirdPartyJars, thirdPartyJarsUrl, mainLauncherJarName,
                mainLauncherJarDigest, ignoreDate, ignoreDownload });

        // A jar list without its URL is a configuration error
        if ((StringUtils.isNotEmpty(internalJars) && StringUtils.isEmpty(internalJarsUrl))
                || (StringUtils.isNotEmpty(thirdPartyJars) && StringUtils.isEmpty(thirdPartyJarsUrl))) {
            log.error("Required launcher properties are not set.");
            DialogUtils.showError(frame, Messages.getString("Obtator_invalid_config"));
            return;
        }

        // The main jar digest is checked only when both its name and expected digest are set
        final boolean verifyMainJarDigest = StringUtils.isNotEmpty(mainLauncherJarName)
                && StringUtils.isNotEmpty(mainLauncherJarDigest);

        try {
            // Add internal (public) jars
            if (StringUtils.isNotEmpty(internalJars)) {
                // Names are colon-separated. String.split keeps inner empty entries, so
                // "a.jar::b.jar" also registers an empty name, but it drops trailing ones.
                for (final String internalJar : internalJars.split(":")) {
                    boolean skipDownload = false;

                    // Only the entry exactly equal to the main jar name (case-sensitive) gets a
                    // digest check.
                    if (verifyMainJarDigest && mainLauncherJarName.equals(internalJar)) {
                        // The digest file sits next to the jar. For main.jar it is
                        // <internalJarsUrl>/main.jar.sha256.
                        final URL digestUrl = resolveDownloadUrl(internalJarsUrl
                                + '/' + mainLauncherJarName + SHA256_SUFFIX);
                        final HotBackupUrl hotBackupDigestUrl = new HotBackupUrl(digestUrl.toExternalForm(), 60000, 30000,
                                CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);

                        log.info("Verifying SHA-256 digest [digestUrl={},expectedDigest={}]...", new Object[] { hotBackupDigestUrl, mainLauncherJarDigest });

                        Path tmpDigestFile = null;
                        try {
                            tmpDigestFile = Files.createTempFile("digest", null);

                            FileUtils.download(hotBackupDigestUrl, tmpDigestFile);

                            // The whole file must equal the expected digest, ignoring case. Any
                            // extra character, such as a trailing newline, counts as a mismatch.
                            final String digest = new String(Files.readAllBytes(tmpDigestFile),
                                    StandardCharsets.US_ASCII);

                            if (digest.equalsIgnoreCase(mainLauncherJarDigest)) {
                                log.info("Remote '{}' is compatible with this launcher.", new Object[] { internalJar });
                            } else {
                                log.warn("'{}' will not be downloaded (not compatible with this launcher) [actualDigest={},expectedDigest={}].", new Object[] { mainLauncherJarName,
                                                digest, mainLauncherJarDigest });
                                skipDownload = true;
                            }

                        } catch (IOException e) {
                            log.error(
                                    String.format(
                                            "'%s' will not be downloaded (unable to verify digest).",
                                            new Object[] { mainLauncherJarName }),
                                    e);
                            // A failed check is handled like a mismatch. The jar is still
                            // registered, but its download is skipped.
                            skipDownload = true;
                        } finally {
                            // Runs on every path, so the temporary digest file is removed even
                            // after a failed download.
                            FileUtils.deleteQuietly(tmpDigestFile);
                        }
                    }

                    fileDownloader.addJar(
                    		resolveDownloadUrl(internalJarsUrl), internalJar, ignoreDate,
                            skipDownload);
                }
            }

            // Add third party jars
            if (StringUtils.isNotEmpty(thirdPartyJars)) {
                // Third party jars are never digest-checked and are always downloadable.
                for (final String internalJar : thirdPartyJars.split(":")) {
                    fileDownloader.addJar(resolveDownloadUrl(thirdPartyJarsUrl),
                            internalJar, ignoreDate, false);
                }
            }
        } catch (MalformedURLException e) {
            log.catching(e);
            DialogUtils.showError(frame, Messages.getString("Obtator_invalid_config"));
            return;
        }

        // With no jars registered, any earlier stored manager and queue are left unchanged.
        if (fileDownloader.getJarFiles().isEmpty()) {
            return;
        }

        // Stored before the ignoreDownload check, so verifyJars still exposes the registered jars.
        DownloaderHolder.setDownloader(holder, fileDownloader);

        if (ignoreDownload) {
            return;
        }

        // Old versions are removed only for download-enabled jars. The filter never matches the
        // jar's own local file.
        for (final DownloadFile downloadedFile : getDownloader().getJarFiles()) {
            if (downloadedFile.isDownloadEnabled()) {
                deleteOldJars(downloadedFile);
            }
        }

        final List<DownloadFile> modifiedJars = fileDownloader.getOutdatedFiles();
        if (modifiedJars != null && modifiedJars.size() > 0) {
            LauncherDownloader.log.info("Launcher will download the following missing/modified jars:");
            for (final DownloadFile modifiedJar : modifiedJars) {
                LauncherDownloader.log.info("   " + modifiedJar.getLocalFile() + " from: " + modifiedJar.getRemoteUrl() + ", size: " + modifiedJar.getRemoteSize()
                        + ", modified: " + new Date(modifiedJar.getRemoteModified()));
            }
        }
        if (modifiedJars.size() > 0) {
            // A new queue replaces the earlier one only when something is outdated. Otherwise the
            // previous queue stays in place.
            DownloaderHolder.setChangedJars(holder, new DownloadState());
            for (final DownloadFile modifiedJar : modifiedJars) {
                DownloaderHolder.getChangedJars(holder).add(modifiedJar);
            }
        }
    }

    /**
     * Resolves the URL of a jar to download. If the peer is Chinese, the host
     * of the URL is switched to the Chinese download host.
     * <p>
     * If not, will return the URL as-is.
     *
     * @param url URL of a jar to download
     * @return URL of a jar to download for a given peer
     * @throws MalformedURLException on invalid URL
     */
    private static URL resolveDownloadUrl(final String url)
            throws MalformedURLException {
        URL downloadUrl = new URL(url);
        final String peer = JtsSettings.getInstance().getPeerSettings().getPeer();
        if (UrlBase.isChinesePeer(peer)) {
            // Only the protocol and path are kept. The port and the query of the original URL are
            // dropped along with its host.
            downloadUrl = new URL(downloadUrl.getProtocol(),
                    "files.mirror.example", downloadUrl.getPath());
            log.info("Chinese peer detected ('{}') - URL '{}' switched to '{}'.", new Object[] { peer, url,
                            downloadUrl });
        }
        return downloadUrl;
    }

    /**
     * Remove old downloaded jars.
     *
     * @param jar downloaded jar
     */
    private static void deleteOldJars(final DownloadFile jar) {
        final String jarName = FileUtils.getBaseName(jar.getFileName());

        // listFiles returns null when the directory does not exist or cannot be read.
        final File[] oldJars = jar.getDirectory().listFiles(
                new JarFileFilter(jar.getExtension(), jarName, jar.getLocalFile()));
        if (oldJars == null) {
            return;
        }

        for (final File oldJar : oldJars) {
            LauncherDownloader.log.info("Removing old jar: " + oldJar.getPath());
            oldJar.delete();
        }
    }

    /**
     * Returns the name of a jar usually without ext and version name
     * informations (what is specified after the first '_' after jar name).
     *
     * @param jarFile jar to parse
     * @return the method returns the name of the jar <b>without</b> version and
     * extension. If the name of the jar doesn't contains underscores
     * then the name is returned as-is.
     */
    private static String parseJarName(final File jarFile) {
        // Keeps the text before the first underscore. A name without extension of "core_1.2" gives
        // "core". An empty name gives "".
        String jarName = FileUtils.getNameWithoutExtension(jarFile);
        if (StringUtils.isNotEmpty(jarName)) {
            final int underscoreIndex = jarName.indexOf('_');
            if (underscoreIndex >= 0) {
                jarName = jarName.substring(0, underscoreIndex);
            }
        } else {
            jarName = "";
        }

        return jarName;
    }

    static String getJarName(final File jar) {
        return parseJarName(jar);
    }

    static {
    	setLaunchArgs(null);
    	holder = new DownloaderHolder(null);
    }

    public static void setLaunchArgs(final String[] args) {
        LauncherDownloader.launchArgs = args;
    }

    public static String[] getLaunchArgs() {
        return LauncherDownloader.launchArgs;
    }

    private static String[] launchArgs;
}
