/*
 * Declares what ExpiringCache needs from an entry: an age timestamp, a comparable key and a touch
 * hook.
 */
package jutils.thread;

public interface Expirable {

    long getTimestamp();

    Comparable getKey();

    void touch();

}
