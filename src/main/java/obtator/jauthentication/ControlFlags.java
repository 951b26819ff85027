package obtator.jauthentication;

/**
 * Guard read by the authentication dialogs; null keeps them on their normal path.
 */
public final class ControlFlags {

	/**
	 * get() hands out this array itself, not a copy.
	 */
	private static String[] flags;

	private ControlFlags() {
	}

	public static String[] get() {
		return flags;
	}
}
