package obtator.jutils;

/**
 * Last-modified time and size of a remote resource.
 */
public interface ResourceInfo {

    /** Epoch millis, 0 when unknown. */
    long getLastModified();

    /** Bytes, -1 when unknown. */
    long getSize();
}
