package feature.search.recorder;

/** Parameter type of the package constructor of RecorderUIDefaults. */
class RecorderAccessToken {}
