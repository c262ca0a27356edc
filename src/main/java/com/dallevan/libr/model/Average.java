/*
 * Holds an exam average on a scale of 30, both weighted and arithmetic, and derives each on a
 * scale of 110 by multiplying by 11 and dividing by 3. Values arrive either as doubles or as
 * strings read with the shared parser, where an empty string counts as zero. The formatter is
 * exposed for showing these values.
 */
package com.dallevan.libr.model;

import com.dallevan.utils.NumberFormats;
import com.dallevan.utils.Preconditions;

import java.text.DecimalFormat;
import java.text.ParseException;

@SuppressWarnings("WeakerAccess")
public final class Average {

    private static final DecimalFormat parser = NumberFormats.getUsFormat();

    public static final DecimalFormat formatter = NumberFormats.getItalyTwoDecimalFormat();

    public double mean30Weighted; // /30

    public double mean30Arithmetic; // /30

    public double weightedScaled; // /110

    public double arithmeticScaled; // /110

    @SuppressWarnings("unused")
    private Average() {
        // No instance may exist without its averages, so even a reflective call to the empty
        // constructor fails.
        throw new AssertionError("Empty initialization shall not happen");
    }

    public Average(double mean30Arithmetic, double mean30Weighted) {
        this.mean30Arithmetic = mean30Arithmetic;
        this.mean30Weighted = mean30Weighted;
        // Example: 27 on the 30 scale gives 27 * 11 / 3 = 99 on the 110 scale; zero stays zero.
        this.weightedScaled = (this.mean30Weighted == 0) ? 0 : (this.mean30Weighted * 11) / 3;
        this.arithmeticScaled = (this.mean30Arithmetic != 0) ? (this.mean30Arithmetic * 11) / 3 : 0;
    }

    public Average(String weightedMeanString, String arithmeticMeanString) {
        Preconditions.checkNotNull(weightedMeanString);
        Preconditions.checkNotNull(arithmeticMeanString);
        // An empty string is read as zero, so a missing average gives 0 instead of a parse
        // failure.
        if (weightedMeanString.isEmpty()) weightedMeanString = "0";
        if (arithmeticMeanString.isEmpty()) arithmeticMeanString = "0";
        try {
            mean30Weighted = parser.parse(weightedMeanString).doubleValue();
            mean30Arithmetic = parser.parse(arithmeticMeanString).doubleValue();
        } catch (ParseException e) {
            throw new IllegalStateException("Can't parse mean30Weighted: " + mean30Weighted
                    + " or mean30Arithmetic: " + mean30Arithmetic + ". ParseException: " + e);
        }
        // Scaling follows parsing, as in the numeric constructor: 24 gives 88.
        weightedScaled = (mean30Weighted == 0) ? 0 : (mean30Weighted * 11) / 3;
        arithmeticScaled = (mean30Arithmetic != 0) ? (mean30Arithmetic * 11) / 3 : 0;
    }

}
