/*
 * Turns an exam grade code into a value, a numericValue that uses negative numbers for non-numeric
 * outcomes, and a display category. Plain integers are used as they are. Codes ending in L take
 * their first two characters. Other codes map by suffix to fixed negative numbers, and unknown
 * codes are logged. The category then follows from numericValue thresholds.
 */
package com.dallevan.libr.model;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.exception.InvalidInputException;

public final class Grade {

    public String code;
    public int value;
    public int numericValue;
    public int category;

    public Grade(String code) {
        this.code = code;
        try {
            value = numericValue = Integer.parseInt(this.code);
        } catch (NumberFormatException e) {
            if (this.code.trim().endsWith("L")) {
                // Example: "30L" gives 30 from its first two characters.
                value = numericValue = Integer.parseInt(this.code.substring(0, 2));
            } else {
                // Non-numeric outcomes keep a value of 0; only numericValue tells them apart.
                value = 0;
                if (this.code.endsWith("onvalidato")) numericValue = -1;
                else if (this.code.endsWith("IDO")) numericValue = -2;
                else if (this.code.endsWith("SUP")) numericValue = -3;
                else if (this.code.endsWith("ispensato")) numericValue = -6;
                else if (this.code.endsWith("SUF")) numericValue = -7;
                else if (this.code.endsWith("BUO")) numericValue = -4;
                else if (this.code.endsWith("OTT")) numericValue = -5;
                else if (this.code.endsWith("AE_ID") || this.code.endsWith("DIT")) numericValue = -10;
                else {
                    // An unknown code gets the same -10 as the "AE_ID" and "DIT" codes, so it
                    // falls into UNGRADED.
                    numericValue = -10;
                    Crashlytics.logException(new InvalidInputException("Unknown grade: " + this.code));
                }
            }
        }
        // Examples: 30 or -5 gives EXCELLENT, 28 gives VERY_GOOD, 25 or -4 gives GOOD, 18, 0 or -7
        // gives SUFFICIENT, and the other negatives give UNGRADED.
        if (numericValue >= 29 || numericValue == -5) category = GradeCategory.EXCELLENT;
        else if (numericValue >= 27) category = GradeCategory.VERY_GOOD;
        else if (numericValue >= 23 || numericValue == -4) category = GradeCategory.GOOD;
        else if (numericValue >= 0 || numericValue == -7) category = GradeCategory.SUFFICIENT;
        else category = GradeCategory.UNGRADED;
    }

    /**
     * Takes every field as given; colorAmplitude is stored as the category without checks.
     */
    public Grade(String code, int value, int numericValue, int colorAmplitude) {
        this.code = code;
        this.value = value;
        this.numericValue = numericValue;
        this.category = colorAmplitude;
    }

    public final String toString() {
        return this.code;
    }

}
