package obtator.jauthentication;

final class ParseUtils {

	private ParseUtils() {
	}

	/** An empty or missing number is 0. */
	static int toInt(String s) {
		// Surrounding spaces are dropped, so " 42 " gives 42. Any other text throws
		// NumberFormatException.
		return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}
}
