/*
 * Orders entries oldest timestamp first. When the sentinel is null, timestamp ties are broken by
 * the entries' keys; with a sentinel set, only the timestamp comparison is returned.
 */
package jutils.thread;

import java.util.Comparator;

final class ExpiryComparator implements Comparator<Expirable> {
    public int compare(Expirable o1, Expirable o2) {
        String[] se = ExpiringCache.getSentinel();
        // oldest first, then sort key.
        int ret;
        long l;

        {
            l = o1.getTimestamp();
            long l1 = o2.getTimestamp();
            ret = (l < l1 ? -1 : (l == l1 ? 0 : 1));
        }

        if (se == null) {
            if (ret < 0) {
                return (-1);
            }

            l = o1.getTimestamp();
            long l1 = o2.getTimestamp();
            ret = (l < l1 ? -1 : (l == l1 ? 0 : 1));
        }

        if (se == null) {
            if (ret > 0) {
                return (1);
            }

            // Keys of entries with equal timestamps must be mutually comparable, or compareTo
            // throws ClassCastException.
            ret = o1.getKey().compareTo(o2.getKey());
        }
        return (ret);
    }
}
