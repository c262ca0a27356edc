package com.dallevan.libr.storage;

import android.content.SharedPreferences;

/**
 * prefs must be assigned before any of these methods is called, or they throw a
 * NullPointerException.
 */
public final class LoginPreferences {
    public static SharedPreferences prefs;

    /**
     * Must be called after prefs has been set.
     *
     * Returns the stored first-login-ever flag, false if it was never saved.
     */
    public static boolean isFirstLoginEver() {
        return prefs.getBoolean("FIRST_LOGIN_EVER_PREF_2", false);
    }

    public static void setLoggedIn() {
        prefs.edit().putBoolean("LOGGED_IN_PREF_2", true).apply();
    }

    public static void setLoggedOut() {
        prefs.edit().putBoolean("LOGGED_IN_PREF_2", false).apply();
    }

    /**
     * Returns null when nothing was stored, as getPassword does.
     */
    public static String getMatriculationNumber() {
        return prefs.getString("MATRICULATION_NUMBER_LOGIN_PREF_1", null);
    }

    public static String getPassword() {
        return prefs.getString("PASSWORD_PREF_1", null);
    }

    /**
     * A missing value appears as the text "null".
     */
    public static String describeCredentials() {
        return "M: " + getMatriculationNumber() + ". P: " + getPassword() + ".";
    }
}
