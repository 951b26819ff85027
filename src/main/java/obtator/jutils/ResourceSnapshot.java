package obtator.jutils;

/**
 * Resource info as read from a connection.
 */
final class ResourceSnapshot implements ResourceInfo {

    private final long lastModified;
    private final long size;

    ResourceSnapshot(long lastModified, long size) {
        this.lastModified = lastModified;
        this.size = size;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public long getSize() {
        return size;
    }
}
