package com.dallevan.libr.booking;

import com.dallevan.libr.storage.AppPreferences;

/**
 * Wrapper class to easily store and retrieve the preference telling
 * whether the user has ever downloaded the booked exams.
 */
public final class ExamDownloadFlags {
    /**
     * The key is prefixed with BookedSessionListFragment.TAG, so renaming that TAG or the suffix
     * loses the stored flag and reads return false again.
     */
    private static final String downloadedFlagKey =
            BookedSessionListFragment.TAG + "HAS_USER_EVER_DOWNLOADED_BOOKED_EXAMS_3";

    public static boolean hasUserDownloadedExams() {
        // Returns false if the flag was never written.
        return AppPreferences.getPrefs().getBoolean(downloadedFlagKey, false);
    }

    public static void setUserDownloadedExams(boolean value) {
        AppPreferences.getPrefs().edit().putBoolean(downloadedFlagKey, value).apply();
    }
}
