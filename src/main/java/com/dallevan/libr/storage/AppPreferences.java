/*
 * Keeps two SharedPreferences stores in static fields: an app-named file and the default
 * preferences, which the settings screen's mean-type choice is read from. init must run before any
 * other method, because only getPrefs checks for a missing store and every other accessor
 * dereferences the fields directly. Besides opening the stores, init records the first launch time
 * once and keeps a launch counter capped just above five, which isOlderThanOneWeek and
 * hasStartedManyTimes read back. The mean getters return either the weighted or the arithmetic
 * stored value, chosen by comparing the setting with a resource string cached during init.
 */
package com.dallevan.libr.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dallevan.libr.R;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.PassedExam;

import java.util.List;

/**
 * Utility class to handle the application's preferences
 */
public final class AppPreferences {
    private static SharedPreferences appPrefs;
    private static SharedPreferences defaultPrefs;
    /**
     * Text of the weighted-mean option, read from resources in init; isWeightedMean compares the
     * stored setting against it.
     */
    private static String meanType;

    /**
     * These keys are public and mutable; the stored data is looked up under whatever value the
     * field holds at the time of the call.
     */
    public static String bookedExamsKey = "BOOKED_EXAMS_PREF_1";
    public static String passedExamsKey = "PASSED_EXAMS_PREF_1";
    public static String examsFilterKey = "EXAMS_FILTER_PREF_1";
    public static String firstInstallKey = "FIRST_TIME_INSTALL_1";
    public static String startedCountKey = "STARTED_COUNT_1";
    private static String lastChangelogVersionKey = "LAST_VERSION_SHOWN_CHANGELOG_DIALOG";

    /**
     * Initializes the preferences.
     * @param ctx the context with which to get the preferences
     */
    public static void init(Context ctx) {
        appPrefs = ctx.getSharedPreferences("com.dallevan.libr_preferences", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // A zero default means no launch has been recorded, so the timestamp is written only on
        // the very first init.
        long firstLaunchTime = appPrefs.getLong(firstInstallKey, 0);
        if (firstLaunchTime == 0) {
            appPrefs.edit().putLong(firstInstallKey, System.currentTimeMillis()).apply();
        }

        int startedCount = appPrefs.getInt(startedCountKey, 0);
        // The counter goes 0 to 1 on the first init and stops at 6: when it reads 5 it is written
        // as 6, after which this test fails and nothing is written again.
        if (startedCount <= 5) { //so it's not written every time
            appPrefs.edit().putInt(startedCountKey, ++startedCount).apply();
        }
        // Cached after the stores are opened; isWeightedMean needs it to be non-null.
        meanType = ctx.getString(R.string.settings_mean_type_weighted);
    }

    public static SharedPreferences getPrefs() {
        if (appPrefs == null) {
            throw new IllegalStateException("PreferencesUtils.init() was never called before.");
        }
        return appPrefs;
    }

    public static int getBookedExamsCount() {
        return appPrefs.getInt(bookedExamsKey, 0);
    }

    public static int getPassedExamsCount() {
        return appPrefs.getInt(passedExamsKey, 0);
    }

    /**
     * Returns -1 when no filter was ever saved.
     */
    public static int getExamsFilter() {
        return appPrefs.getInt(examsFilterKey, -1);
    }

    public static long getMainActivityLeftTime() {
        return appPrefs.getLong("MAIN_ACTIVITY_LEFT_TIME_1", 0);
    }

    public static String getName() {
        return appPrefs.getString("NAME_PREF_1", null);
    }

    public static String getCollegeName() {
        return appPrefs.getString("COLLEGE_NAME_PREF_1", null);
    }

    /**
     * Each mean type has its own key; the result is null when nothing was stored under the
     * selected one.
     */
    public static String getMean30() {
        return isWeightedMean() ? appPrefs.getString("MeanMEAN_30_PREF", null) :
                appPrefs.getString("MeanMEAN_30_ARITHMETIC_PREF", null);
    }

    public static String getMean110() {
        return isWeightedMean() ? appPrefs.getString("MeanMEAN_110_PREF", null) :
                appPrefs.getString("MeanMEAN_110_ARITHMETIC_PREF", null);
    }

    public static boolean isWeightedMean() {
        // The missing-setting default is meanType itself, so an unset preference counts as
        // weighted. Calling this before init fails with a NullPointerException because
        // defaultPrefs is still null.
        return defaultPrefs.getString("preferences_mean_type", meanType).equals(meanType);
    }

    public static String getEarnedCredits() {
        return appPrefs.getString("CreditsEARNED_CREDITS_PREF", null);
    }

    public static String getCreditsToEarn() {
        return appPrefs.getString("CreditsCREDITS_YOU_SHOULD_EARN_PREF", null);
    }

    public static void setCreditsToEarn(String creditsToEarn) {
        appPrefs.edit().putString("CreditsCREDITS_YOU_SHOULD_EARN_PREF", creditsToEarn).apply();
    }

    public static int getLastChangelogVersionShown() {
        return appPrefs.getInt(lastChangelogVersionKey, 0);
    }

    public static void setLastChangelogVersionShown(int lastVersion) {
        appPrefs.edit().putInt(lastChangelogVersionKey, lastVersion).apply();
    }

    public static void setBookedExamsCount(int newCount) {
        appPrefs.edit().putInt(bookedExamsKey, newCount).apply();
    }

    public static void setExamsFilter(int newFilter) {
        appPrefs.edit().putInt(examsFilterKey, newFilter).apply();
    }

    public static void saveMainActivityLeftTime() {
        appPrefs.edit().putLong("MAIN_ACTIVITY_LEFT_TIME_1", System.currentTimeMillis()).apply();
    }

    /**
     * The raw list is cast to ExamEntry elements, so any other element type raises
     * ClassCastException. Only PassedExam instances are counted, and an empty list stores 0.
     */
    public static void updatePassedExamsCount(List list) {
        int examsCount = 0;

        for (ExamEntry subject : (List<ExamEntry>) list) {
            if (subject instanceof PassedExam) {
                examsCount++;
            }
        }
        appPrefs.edit().putInt(AppPreferences.passedExamsKey, examsCount).apply();
    }

    public static void saveUserInfo(String name, String college) {
        // Both values go through one editor, so they are applied together in a single commit.
        SharedPreferences.Editor editor = appPrefs.edit();

        editor.putString("NAME_PREF_1", name);
        editor.putString("COLLEGE_NAME_PREF_1", college);
        editor.apply();
    }

    public static boolean isOlderThanOneWeek() {
        long time = System.currentTimeMillis();
        // If no install time is stored, the default is the current time, so the difference is 0
        // and the result is false. The threshold 7*24*60*60*1000 is 604,800,000 ms and still fits
        // in an int.
        return (time - appPrefs.getLong(AppPreferences.firstInstallKey, time)) > 7 * 24 * 60 * 60 * 1000;
    }

    public static boolean hasStartedManyTimes() {
        // Becomes true from the sixth init on and stays true, because the counter never drops
        // below 6 once it gets there.
        return appPrefs.getInt(AppPreferences.startedCountKey, 0) > 5;
    }
}
