package obtator.jutils.thread;

/**
 * Count of the live threads of one name group in a ThreadReport.
 */
public class ThreadInfo {

	private int count;

	/**
	 * Each call counts one more thread; a new info reads 0.
	 */
	public static void touch(ThreadInfo info) {
		info.count++;
	}

	public int getCount() {
		return count;
	}
}
