package trader.common;

/** can check if object is ready for use; e.g. "is-initialized" */
public interface Checkable {
    /**
     * Returns false while the object must not be used yet.
     */
    boolean isReady();
}
