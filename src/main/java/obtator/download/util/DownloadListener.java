package obtator.download.util;

/**
 * Receives the outcome of a download: a failure event, or the file once it is in place.
 */
public interface DownloadListener {
    void addEvent(FileChangeEvent event);

    void addFileInfo(DownloadFile fileInfo);
}
