/*
 * Holds the jar download manager and the queue of changed jars that LauncherDownloader shares,
 * exposed through static accessors that take the holder instance; both fields stay null until
 * their setters run.
 */
package obtator.download;

import obtator.download.util.DownloadState;
import obtator.download.util.JarDownloadManager;

class DownloaderHolder {

    private DownloadState downloadQueue;

    private JarDownloadManager downloader;

    private DownloaderHolder() {
    }

    /**
     * The filter argument is unused; construction delegates to the private no-argument
     * constructor.
     */
    DownloaderHolder(final JarFileFilter ignored) {
        this();
    }

    static JarDownloadManager getDownloader(final DownloaderHolder holder) {
        return holder.downloader;
    }

    static DownloadState getChangedJars(final DownloaderHolder holder) {
        return holder.downloadQueue;
    }

    /**
     * Returns the value just assigned, so a caller can store and use it in one expression.
     */
    static JarDownloadManager setDownloader(final DownloaderHolder holder,
            final JarDownloadManager downloader) {
        return holder.downloader = downloader;
    }

    static DownloadState setChangedJars(final DownloaderHolder holder,
            final DownloadState downloadState) {
        return holder.downloadQueue = downloadState;
    }
}
