/*
 * Holds three shared DecimalFormat instances, one with US conventions and two with Italian ones.
 * Each is created once, and every getter call returns that same instance.
 */
package com.dallevan.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public final class NumberFormats {

    private static final DecimalFormat usFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);

    private static final DecimalFormat italyFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ITALY);

    private static final DecimalFormat italyTwoDecimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ITALY);

    static {
        // Fixes exactly two fraction digits and no grouping while keeping Italian symbols, so
        // 1234.5 formats as "1234,50".
        italyTwoDecimalFormat.applyPattern("0.00");
    }

    public static DecimalFormat getItalyFormat() {
        return italyFormat;
    }

    public static DecimalFormat getUsFormat() {
        return usFormat;
    }

    public static DecimalFormat getItalyTwoDecimalFormat() {
        return italyTwoDecimalFormat;
    }
}
