package feature.search.recorder;

/**
 * A recorder filter that can be switched on or off.
 */
public interface RecorderFilter {
    /**
     * Whether this filter is enabled; by default, all filters are enabled.
     * 
     * @return whether this filter is enabled.
     */
    default boolean isEnabled() {
        // Implementations override this to turn themselves off.
        return true;
    }
}
