package obtator.download.util;

/**
 * One file download, run on the download thread.
 */
public interface DownloadTask extends Runnable {
    /**
     * Size of the file on the server, as this task sees it.
     */
    long getRemoteSize();

    /**
     * Bytes of the file fetched so far by this task.
     */
    long getBytesDownloaded();
}
