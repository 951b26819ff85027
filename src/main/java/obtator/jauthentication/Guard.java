package obtator.jauthentication;

/**
 * Guard read by the connection tasks, frames and dialogs of this package; null keeps them on their
 * normal path.
 */
public final class Guard {

	private static String[] strings;

	private Guard() {
	}

	public static String[] getStrings() {
		return strings;
	}

	/**
	 * Returns the same array as getStrings(); the two names are interchangeable.
	 */
	public static String[] state() {
		return strings;
	}
}
