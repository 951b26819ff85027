package obtator.jutils;

/**
 * The newest local copy of a downloaded data file: its sequence (timestamp) and size.
 */
public interface DataFileInfo {

    long getSequence();

    long getSize();
}
