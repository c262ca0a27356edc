/*
 * Checks a string or a fragment and returns false instead of throwing when the check fails. Before
 * returning false, it reports the failure to Crashlytics as a logged, non-fatal exception.
 */
package com.dallevan.utils;

import android.app.Fragment;

import com.crashlytics.android.Crashlytics;

public final class Validations {
    
    public static boolean isValidString(String string) {
        boolean result = true;

        try {
            // Null and empty both fail, while whitespace-only strings such as " " pass.
            if (string == null || string.length() == 0) {
                throw new IllegalArgumentException("String must not be empty");
            }
        }
        catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            result = false;
        }

        return result;
    }

    public static boolean isValidFragment(Fragment fragment) {
        boolean result = true;

        try {
            // A fragment passes only when it is non-null and isAdded reports it attached.
            if (fragment == null) {
                throw new IllegalArgumentException("Fragment must not be null");

            } else if (!fragment.isAdded()){
                throw new IllegalArgumentException("Fragment must be attached to an activity");
            }
        }
        catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            result = false;
        }

        return result;
    }
}
