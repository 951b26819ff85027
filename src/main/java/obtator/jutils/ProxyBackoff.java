package obtator.jutils;

import java.net.Proxy;
import java.util.Comparator;

/**
 * Immutable backoff state of a single proxy: when the current
 * backoff started and which step of the exponential delay applies.
 */
class ProxyBackoff
{
	/**
	 * Retry delays in milliseconds, doubling from 2 s and capped at 300 s.
	 */
	private static final long[] delays =
		{2000, 4000, 8000, 16000, 32000, 64000, 128000, 256000, 300000 };
	// extra time after the delay before the entry expires, 30s
	private static final long graceMillis = 30000;
	private final long startMillis;
	private final Proxy proxy;
	private static final Comparator<ProxyBackoff> comparator = new BackoffComparator();
	private final int index;
	static Comparator<ProxyBackoff> getComparator()
	{
		return comparator;
	}
	
	public Proxy getProxy() {
		return proxy;
	}

	public ProxyBackoff(Proxy key) {
		this.proxy = key;
		startMillis = System.currentTimeMillis();
		index = 0;
	}

	private ProxyBackoff(Proxy key, int index) {
		this.proxy = key;
		startMillis = System.currentTimeMillis();
		this.index = index;
	}

	public ProxyBackoff nextBackoff()
	{
		// Stays on the last delay once reached; each step also restarts the clock.
		return new ProxyBackoff(proxy, 
				(index == delays.length - 1) ? index : index + 1);
	}
	
	boolean isDueForRetry()
	{
		// Due once the current delay has passed since the start, e.g. 2 s for index 0.
		return (System.currentTimeMillis() - startMillis > delays[index]);
	}

	boolean isExpired()
	{
		// Expires 30 s after it became due, e.g. after 32 s at index 0.
		return 
		(System.currentTimeMillis() - startMillis) > (delays[index] + graceMillis);
	}
	
	static long getStartMillis(ProxyBackoff pb) {
		return pb.startMillis;
	}
}
