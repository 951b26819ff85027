package obtator.jutils;

import java.util.Comparator;

/**
 * Orders backoff entries: those not yet due for retry come first;
 * entries with the same retry state are ordered by start time, newest first.
 */
final class BackoffComparator implements Comparator<ProxyBackoff> {
	@Override
	public int compare(ProxyBackoff o1, ProxyBackoff o2) {
		boolean first = o1.isDueForRetry();
		if(first == o2.isDueForRetry())
			// more recently started entries sort first
			return Long.compare(ProxyBackoff.getStartMillis(o2), ProxyBackoff.getStartMillis(o1));
		// Entries due for retry sort after those still waiting.
		if(first) return 1;
		return -1;
	}
}
