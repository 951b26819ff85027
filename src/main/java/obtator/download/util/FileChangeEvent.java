package obtator.download.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A file whose download failed; the id lets DownloadState.handle queue it again.
 */
public class FileChangeEvent {
    /**
     * Shared by all events, so ids are unique in this process; the first id is 1.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final DownloadFile file;

    public FileChangeEvent(DownloadFile file) {
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public DownloadFile getFile() {
        return file;
    }
}
