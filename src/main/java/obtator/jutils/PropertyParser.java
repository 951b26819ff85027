package obtator.jutils;

/**
 * Reads the values of a separated list one after the other, e.g. "3,abc,,7" gives "3", "abc",
 * "" and "7".
 */
public class PropertyParser {

    private final String text;
    private final String separator;
    private int position;

    public PropertyParser(String text, String separator) {
        this.text = text;
        this.separator = separator;
        this.position = text == null || text.isEmpty() ? -1 : 0;
    }

    public boolean hasValue() {
        return position >= 0;
    }

    /** The next value; null when there is none. */
    public String getValue() {
        if (position < 0) {
            return null;
        }
        int end = text.indexOf(separator, position);
        String value;
        if (end < 0) {
            value = text.substring(position);
            position = -1;
        } else {
            value = text.substring(position, end);
            position = end + separator.length();
        }
        return value;
    }
}
