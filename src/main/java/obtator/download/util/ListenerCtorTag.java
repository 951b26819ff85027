package obtator.download.util;

/** Marks the package constructor of DownloadManagerListener. */
final class ListenerCtorTag {
    /**
     * Private and not called here, so no instance can be made outside this class.
     */
    private ListenerCtorTag() {}
}
