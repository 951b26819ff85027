package obtator.jutils;

/**
 * Resource info when nothing could be read: unknown time and size.
 */
final class EmptyResourceInfo implements ResourceInfo {

    @Override
    public long getLastModified() {
        return 0L;
    }

    @Override
    public long getSize() {
        return -1L;
    }
}
