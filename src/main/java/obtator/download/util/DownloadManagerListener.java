/*
 * Receives download callbacks for a DownloadState. File change events are appended to the owner's
 * event list, under a lock on the owner. Finished files are added to the owner's completed list
 * and the current task is cleared, both under the owner's files lock.
 */
package obtator.download.util;

import java.util.ArrayList;

class DownloadManagerListener implements DownloadListener {
    final DownloadState owner;

    private DownloadManagerListener(DownloadState owner) {
        this.owner = owner;
    }

    @Override
    public final void addEvent(FileChangeEvent event) {
        // With no token, the event list is created on the first event and read again, so the add
        // goes to the list the owner stores.
        String token = JarDownloadManager.getToken();
        synchronized (owner) {
            ArrayList events = DownloadState.getEvents(owner);
            if (token == null) {
                if (events == null) {
                    DownloadState.setEvents(owner, new ArrayList());
                }

                events = DownloadState.getEvents(owner);
            }

            events.add(event);
        }
    }

    @Override
    public final void addFileInfo(DownloadFile fileInfo) {
        // Adding the file and clearing the current task happen under one lock, so a reader holding
        // the files lock never sees a completed file that is still the current task.
        synchronized (DownloadState.getFilesLock(owner)) {
            DownloadState.getCompletedFiles(owner).add(fileInfo);
            DownloadState.setCurrentTask(owner, (DownloadTask) null);
        }
    }

    /**
     * Delegates to the private constructor; only the owner is kept.
     */
    DownloadManagerListener(DownloadState owner, ListenerCtorTag tag) {
        this(owner);
    }
}
