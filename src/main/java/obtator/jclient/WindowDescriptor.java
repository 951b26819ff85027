package obtator.jclient;

/**
 * A window that reports whether it stays on top of the others.
 */
public interface WindowDescriptor {
    /**
     * True when this window is kept above the others.
     */
    boolean onTop();
}
