package jutils;

import java.text.DecimalFormat;

/**
 * Whole numbers padded with leading zeros to the pattern's width, e.g. "0000" formats 42 as "0042".
 */
public class ZeroPadFormat extends DecimalFormat {

    public ZeroPadFormat(String pattern) {
        super(pattern);
        // Grouping is dropped even if the pattern has it. With "0000", 41.6 rounds to "0042".
        setGroupingUsed(false);
        setMaximumFractionDigits(0);
    }
}
