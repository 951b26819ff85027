package obtator.download.util;

import java.util.ArrayList;

class DownloadManagerListener implements DownloadListener {
    final DownloadManager owner;

    private DownloadManagerListener(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public final void addEvent(FileChangeEvent event) {
        String token = JarFileManager.getToken();
        synchronized (owner) {
            ArrayList events = DownloadManager.getEvents(owner);
            if (token == null) {
                if (events == null) {
                    DownloadManager.setEvents(owner, new ArrayList());
                }

                events = DownloadManager.getEvents(owner);
            }

            events.add(event);
        }
    }

    @Override
    public final void addFileInfo(FileInfo fileInfo) {
        synchronized (DownloadManager.getFilesLock(owner)) {
            DownloadManager.getCompletedFiles(owner).add(fileInfo);
            DownloadManager.setCurrentTask(owner, (DownloadTask) null);
        }
    }

    DownloadManagerListener(DownloadManager owner, ListenerCtorTag tag) {
        this(owner);
    }
}
