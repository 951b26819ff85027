package obtator.jfix;

/**
 * Fix API tags used internally by the API.
 */
public interface ApiTags {
	/**
	 * Short internal tag names; callers compare them as plain strings.
	 */
	public static final String TAG_S = "S";
	public static final String TAG_I = "I";
	public static final String TAG_G = "G";
	public static final String TAG_J = "J";
	public static final String API_PREFIX = "api";
}
