package obtator.download.util;

/** Marks the package constructor of DownloadProgressListener. */
final class FileCtorTag {
    /**
     * Private and not called here, so no instance can be made outside this class.
     */
    private FileCtorTag() {}
}
