package feature.search.recorder;

/**
 * Marker interface for recorder listeners.
 */
public interface RecorderListener {
}
