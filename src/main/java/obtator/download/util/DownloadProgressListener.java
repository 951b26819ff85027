/*
 * Passes progress callbacks from a file transfer to a FileDownloader. Progress updates the
 * downloader's byte count. An error message or exception logs the message, marks the downloader
 * failed and sends a FileChangeEvent for its file to the downloader's listener. Start, error-code
 * and cancel callbacks do nothing, and the transfer is never reported as cancelled.
 */
package obtator.download.util;

import obtator.jutils.ProgressListener;

class DownloadProgressListener implements ProgressListener {
    final FileDownloader downloader;

    private DownloadProgressListener(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress(long bc, long contentLength) {
        // Stores the running byte count so getBytesDownloaded can report progress; the content
        // length is not kept.
        FileDownloader.setBytesDownloaded(this.downloader, bc);
    }

    @Override
    public final void onErrorCode(int errorCode) {
    }

    @Override
    public final void onMessage(String message) {
        // With no token, only the first failure is reported. Later messages are still logged but
        // return once the failed flag is set, which FileDownloader.run clears at the start of each
        // run.
        String token = JarDownloadManager.getToken();
        FileDownloader.getLogger().error(message);
        boolean failed = FileDownloader.isFailed(this.downloader);
        if (token == null) {
            if (failed) {
                return;
            }
            FileDownloader.setFailed(this.downloader, true);
        }
        FileDownloader.getListener(this.downloader).addEvent(new FileChangeEvent(FileDownloader.getFileInfo(this.downloader)));
    }

    @Override
    public final void onError(Exception e, String message) {
        // Handles failures like onMessage does; only the message is logged, not the exception.
        String token = JarDownloadManager.getToken();
        FileDownloader.getLogger().error(message);
        boolean failed = FileDownloader.isFailed(this.downloader);
        if (token == null) {
            if (failed) {
                return;
            }
            FileDownloader.setFailed(this.downloader, true);
        }
        FileDownloader.getListener(this.downloader).addEvent(new FileChangeEvent(FileDownloader.getFileInfo(this.downloader)));
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    DownloadProgressListener(FileDownloader downloader, FileCtorTag tag) {
        this(downloader);
    }
}
