package obtator.jutils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Numbers as typed in the input fields: '.' as the decimal point and no grouping, whatever the
 * user's locale.
 */
public class DecimalFormatter extends DecimalFormat {

    public DecimalFormatter(String pattern) {
        super(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        setGroupingUsed(false);
    }

    /** A parser of such numbers. */
    public static NumberFormat getNumberFormat() {
        return new DecimalFormatter("0.#");
    }
}
