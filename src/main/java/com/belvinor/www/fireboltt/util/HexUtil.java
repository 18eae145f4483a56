package com.belvinor.www.fireboltt.util;

import java.util.Locale;

/**
 * Number texts of the charts.
 */
public class HexUtil {

    /** The value with the given number of decimals, e.g. (1, 36.54f) gives "36.5". */
    public static String formatDecimal(int decimals, float value) {
        return String.format(Locale.getDefault(), FormatUtils.formatDecimalPattern(decimals), value);
    }
}
