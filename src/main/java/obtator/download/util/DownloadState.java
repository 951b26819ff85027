/*
 * Shares a download queue between callers and one background DownloadThread. add enqueues under
 * filesLock and starts the thread when none is recorded. runDownloads, given this state, polls the
 * queue and runs a FileDownloader for each file, clearing the thread field once the queue is
 * empty. handle turns a recorded failure event back into a queued download.
 */
package obtator.download.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.FileUtils;

/**
 * Queue of changed jars. Adding a file starts a download thread when none runs; failures are kept
 * as events until handled, which queues the file again.
 */
public class DownloadState {
    private static final Logger logger = LogManager.getLogger(DownloadState.class);

    /**
     * Read and changed only under filesLock, like thread and the assignment of currentTask in
     * runDownloads.
     */
    private final LinkedList<DownloadFile> queue = new LinkedList<>();
    private final ArrayList<DownloadFile> completedFiles = new ArrayList<>();
    private final Object filesLock = new Object();
    private final DownloadListener listener = new DownloadManagerListener(this, null);
    private final DownloadSettings settings = new DownloadSettings(FileUtils.DEFAULT_READ_TIMEOUT,
            FileUtils.DEFAULT_CONNECT_TIMEOUT);
    /**
     * Guarded by this object's monitor in getEvents and handle; null until setEvents stores a
     * list.
     */
    private ArrayList<FileChangeEvent> events;
    private DownloadTask currentTask;
    private DownloadThread thread;

    public void add(DownloadFile file) {
        synchronized (filesLock) {
            queue.add(file);
            // Checked under the same lock that runDownloads holds when it clears the field. A file
            // added while the last task finishes is therefore either polled by the running loop or
            // starts a new thread.
            if (thread == null) {
                thread = new DownloadThread(this, "JTS-JarDownloader");
                thread.start();
            }
        }
    }

    /**
     * Returns a copy, or an empty list when none were recorded, so callers can iterate while
     * events change.
     */
    public synchronized List<FileChangeEvent> getEvents() {
        return events == null ? new ArrayList<>() : new ArrayList<>(events);
    }

    /**
     * Drops the event with the given id and downloads its file again.
     */
    public void handle(int id) {
        FileChangeEvent found = null;
        synchronized (this) {
            if (events != null) {
                // When ids repeat, the last match wins; with no match, remove(null) leaves the
                // list unchanged.
                for (FileChangeEvent e : events) {
                    if (e.getId() == id) {
                        found = e;
                    }
                }
                events.remove(found);
            }
        }
        // Queued again outside this monitor, since add takes filesLock.
        if (found != null) {
            add(found.getFile());
        }
    }

    static void runDownloads(DownloadState state) {
        while (true) {
            final DownloadTask task;
            synchronized (state.filesLock) {
                final DownloadFile next = state.queue.poll();
                // The field is cleared before the lock is released, so the next add starts a new
                // thread.
                if (next == null) {
                    state.thread = null;
                    return;
                }
                task = new FileDownloader(next, state.listener, state.settings);
                state.currentTask = task;
            }
            logger.info("Downloading '{}'...", task);
            // Runs outside the lock, so add can queue more files during a download; the next loop
            // pass picks them up.
            task.run();
        }
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * Returns the live list, unlike getEvents, which copies it under the monitor.
     */
    static ArrayList getEvents(DownloadState state) {
        return state.events;
    }

    static void setEvents(DownloadState state, ArrayList events) {
        state.events = events;
    }

    static Object getFilesLock(DownloadState state) {
        return state.filesLock;
    }

    static List<DownloadFile> getCompletedFiles(DownloadState state) {
        return state.completedFiles;
    }

    static void setCurrentTask(DownloadState state, DownloadTask task) {
        state.currentTask = task;
    }
}
