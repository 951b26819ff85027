package jutils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date format whose pattern text is always read with US symbols (month names, AM/PM), so log
 * and server lines look the same whatever the user's locale.
 */
public class SplitDateFormat extends SimpleDateFormat {

    public SplitDateFormat(String pattern) {
        // Only the symbols are fixed to US; the time zone is still the JVM default.
        super(pattern, Locale.US);
    }
}
