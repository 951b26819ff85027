/*
 * Key-value pair implementing Expirable; its timestamp is the creation time in milliseconds and
 * can be replaced through setTimestamp, and touch does nothing.
 */
package jutils.thread;

import obtator.jutils.StringUtils;

public class TimestampedEntry<K extends Comparable, V> implements Expirable {
    private final K key;
    private final V value;
    private long timestamp;

    public K getKey() {
        return key;
    }

    public long getTimestamp() {
        return (timestamp);
    }

    public void touch() {
    }

    public V getValue() {
        return value;
    }

    /**
     * Setting an earlier timestamp makes the entry sort earlier and become eligible for age-based
     * eviction sooner.
     */
    public void setTimestamp(long timeStamp)
    {
        this.timestamp = timeStamp;
    }

    public TimestampedEntry(K key, V value) {
        // The sentinel is read before the fields are set; if it is non-null, a new StringUtils
        // marker is set at the end.
        String[] se = ExpiringCache.getSentinel();
        this.key = key;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
        if (se != null) {
            StringUtils.setMarker(new int[4]);
        }

    }
}
