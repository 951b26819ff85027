package obtator.jconnection.ssl;

/**
 * Looks up the value for a key of type K; null when there is none.
 */
interface ValueExtractor<K, V> {
    /**
     * Takes Object rather than K, so any key can be asked for, as with Map.get.
     */
    V extract(Object key);
}
