/*
 * Keeps one Vibrator in a public static field that callers set and read.
 */
package com.dallevan.utils;

import android.os.Vibrator;

public final class VibratorHolder {

    public static Vibrator vibrator;
}
