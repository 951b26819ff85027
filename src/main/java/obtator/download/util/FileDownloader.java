/*
 * Downloads one DownloadFile as a runnable task and reports the result to a DownloadListener. run
 * fetches the remote URL through FileUtils.download with a timed retry policy, while a
 * DownloadProgressListener records bytes received and sets the shared failed flag on errors. When
 * verification applies, the main jar is written to a temporary file and its digest is checked
 * against the configured one. Only then is it moved over the real local file; a mismatch or I/O
 * error deletes the temporary file instead. Files that succeed are passed to the listener's
 * addFileInfo.
 */
package obtator.download.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jclient.LauncherProperties;
import jutils.DigestUtils;
import obtator.jutils.FileUtils;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.ProgressListener;
import obtator.jutils.StringUtils;
import obtator.jutils.TimedRetryPolicy;
import obtator.jutils.UrlCreator;

public class FileDownloader implements DownloadTask {
    private static final Logger logger = LogManager.getLogger(FileDownloader.class);
    /**
     * The main jar name and expected digest come from launcher properties and decide whether
     * digest checks run.
     */
    private final String mainJarName = LauncherProperties.getMainJarName();
    private final String expectedDigest = LauncherProperties.getMainJarDigest();
    private final DownloadFile fileInfo;
    private final DownloadListener listener;
    private final DownloadSettings settings;
    private final ProgressListener callback;
    private final boolean verifyDigest;
    /**
     * Set by the progress callback on a reported error and reset at the start of each run.
     */
    private boolean failed = false;
    private long bytesDownloaded = 0L;

    @Override
    public long getRemoteSize() {
        return this.fileInfo.getRemoteSize();
    }

    @Override
    public long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    public FileDownloader(DownloadFile fileInfo, DownloadListener listener, DownloadSettings settings) {
        this.fileInfo = fileInfo;
        this.listener = listener;
        this.settings = settings;
        String token = JarDownloadManager.getToken();
        // The callback holds this downloader, so the failed flag and byte count change while
        // FileUtils.download is running.
        this.callback = new DownloadProgressListener(this, null);
        // With no token, verification needs both a main jar name and an expected digest; an empty
        // digest, for example, leaves verifyDigest false and the jar is written straight to its
        // final file.
        boolean verify = StringUtils.isNotEmpty(this.mainJarName);
        if (token == null) {
            verify = verify && StringUtils.isNotEmpty(this.expectedDigest);
        }
        this.verifyDigest = verify;
        if (token != null) {
            StringUtils.reset(new int[5]);
        }
    }

    @Override
    public final void run() {
        try {
            // Cleared so that a failure from an earlier run of this task does not stop this run.
            this.failed = false;
            String fileName = this.fileInfo.getFileName();
            String token = JarDownloadManager.getToken();
            File localFile = this.fileInfo.getLocalFile();
            boolean isMainJar = fileName.equals(this.mainJarName);
            boolean useTempFile = this.verifyDigest;
            if (token == null) {
                useTempFile = useTempFile && isMainJar;
            }
            // The main jar is downloaded next to the real file and only moved into place once verified.
            if (useTempFile) {
                // For example, app.jar becomes app.jar.tws_tmp in the same directory as the
                // target.
                localFile = new File(localFile.getAbsolutePath() + ".tws_tmp");
            }
            // The result of mkdirs is not checked, so a directory that cannot be created shows up
            // when the download tries to write.
            localFile.getParentFile().mkdirs();
            HotBackupUrl url = new HotBackupUrl(this.fileInfo.getRemoteUrl().toExternalForm(), this.settings.getReadTimeout(),
                    this.settings.getConnectTimeout(), UrlCreator.CheckHbSitesToken.DO_NOT_CHECK_HB_SITES);
            FileUtils.download(url, localFile.getAbsolutePath(), this.callback, FileUtils.DEFAULT_CONNECT_TIMEOUT,
                    FileUtils.DEFAULT_READ_TIMEOUT, new TimedRetryPolicy());
            // Failures reported through the callback during the download show up in the failed
            // flag read here.
            boolean verify = this.failed;
            if (token == null) {
                // With no token, a failed download ends the run without calling addFileInfo,
                // because the callback has already sent the failure event.
                if (this.failed) {
                    return;
                }
                verify = this.verifyDigest;
            }
            if (verify && isMainJar) {
                logger.info("Verifying '{}'...", fileName);
                try {
                    String actualDigest = DigestUtils.computeDigest(localFile.toPath());
                    if (token == null) {
                        // The comparison ignores case, so a digest that differs only in letter
                        // case still matches.
                        if (actualDigest.equalsIgnoreCase(this.expectedDigest)) {
                            logger.info("'{}' was verified successfully.", fileName);
                            Path source = localFile.toPath();
                            Path target = this.fileInfo.getLocalFile().toPath();
                            logger.info("Renaming '{}' to '{}'...", source, target);
                            // REPLACE_EXISTING lets the verified jar overwrite an earlier copy at
                            // the target, and the file is reported complete only after the move.
                            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
                            this.listener.addFileInfo(this.fileInfo);
                            return;
                        }
                        // The mismatch goes through onMessage, which logs it, sets failed and
                        // sends a FileChangeEvent, before the temporary file is deleted.
                        this.callback.onMessage(String.format("Error verifying '%s' [actualDigest=%s,expectedDigest=%s].",
                                fileName, actualDigest, this.expectedDigest));
                        logger.info("Deleting '{}'...", localFile.getAbsolutePath());
                    }
                    FileUtils.deleteFile(localFile.toPath());
                    return;
                } catch (IOException e) {
                    logger.error(String.format("Error processing '%s'.", fileName), e);
                    // With no token, an I/O error during hashing or the move is reported like a
                    // mismatch, and the temporary file is removed.
                    if (token == null) {
                        this.callback.onMessage(String.format("Error processing '%s': %s", fileName, e.getMessage()));
                        Files.deleteIfExists(localFile.toPath());
                        return;
                    }
                }
            }
            // Reached by files that need no verification, so they are reported complete right
            // after the download.
            this.listener.addFileInfo(this.fileInfo);
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions, such as one from deleteIfExists, leave run without
            // being wrapped, even though run cannot declare them.
            throw rethrow(undeclared);
        }
    }

    /**
     * These static accessors give DownloadProgressListener access to this class's private state.
     */
    static long setBytesDownloaded(FileDownloader downloader, long bytes) {
        downloader.bytesDownloaded = bytes;
        return bytes;
    }

    static Logger getLogger() {
        return logger;
    }

    static boolean isFailed(FileDownloader downloader) {
        return downloader.failed;
    }

    static boolean setFailed(FileDownloader downloader, boolean failed) {
        downloader.failed = failed;
        return failed;
    }

    static DownloadFile getFileInfo(FileDownloader downloader) {
        return downloader.fileInfo;
    }

    static DownloadListener getListener(FileDownloader downloader) {
        return downloader.listener;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
