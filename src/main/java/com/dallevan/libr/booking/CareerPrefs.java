/*
 * Reads and writes one boolean flag in the shared app preferences, under a fixed key, that records
 * whether career data was ever downloaded; it reads false until it is set.
 */
package com.dallevan.libr.booking;

import com.dallevan.libr.storage.AppPreferences;

public final class CareerPrefs {

    private static final String HAS_USER_EVER_DOWNLOADED_CAREER_DATA_2_6 = "CareerFragmentHAS_USER_EVER_DOWNLOADED_CAREER_DATA_3";

    public static boolean hasUserEverDownloadedCareerData() {
        return AppPreferences.getPrefs().getBoolean(HAS_USER_EVER_DOWNLOADED_CAREER_DATA_2_6, false);
    }

    public static void setUserEverDownloadedCareerData(boolean value) {
        AppPreferences.getPrefs().edit()
                .putBoolean(HAS_USER_EVER_DOWNLOADED_CAREER_DATA_2_6, value)
                .apply();
    }
}
