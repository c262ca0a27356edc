/*
 * Hands out one shared array, so any caller's edits reach all later callers.
 */
package com.dallevan.utils;

public final class VibrationPatterns {

    private static final long[] vibrationPattern = {0, 50, 150, 50};

    public static long[] getVibrationPattern() {
        return vibrationPattern;
    }
}
