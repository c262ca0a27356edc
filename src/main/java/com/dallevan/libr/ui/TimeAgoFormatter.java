/*
 * Shows a stored timestamp as Italian relative "updated" text in a TextView. It also converts 4 dp
 * to pixels using the screen density, read once from ApplicationLoader.applicationContext when the
 * class loads. AppPreferences.init must have run before showLastUpdated is called.
 */
package com.dallevan.libr.ui;

import android.widget.TextView;

import com.dallevan.libr.ApplicationLoader;
import com.dallevan.libr.storage.AppPreferences;

import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.impl.ResourcesTimeUnit;
import org.ocpsoft.prettytime.units.JustNow;

/**
 * Formats a time in milliseconds as a String.
 */
public final class TimeAgoFormatter {
    /**
     * Read during class initialization, so the application context must already be set by then.
     */
    public static final float density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;

    public static void showLastUpdated(TextView lastUpdatedTextView, String lastUpdateTimeSettingsKey) {
        long lastUpdateTime = AppPreferences.getPrefs().getLong(lastUpdateTimeSettingsKey, 0);
        // A stored value of 0, or no value at all, means never updated, and the TextView is left
        // unchanged.
        if (lastUpdateTime != 0) {
            final PrettyTime time = new PrettyTime(Locale.ITALY);

            //treat the last 60 seconds as "just now"
            final int justNowThreshold = 60000;
            ((ResourcesTimeUnit) time.getUnit(JustNow.class)).setMaxQuantity(justNowThreshold);

            //format and set to the TextView
            String timeAgo = time.format(new Date(lastUpdateTime));
            // Swaps PrettyTime's short just-now wording for a longer phrase before the prefix is
            // added.
            lastUpdatedTextView.setText("Aggiornato " + timeAgo.replace("poco fa", "pochi secondi fa"));
        }
    }

    /**
     * @return 4dp converted to pixels
     */
    public static int getSpacingPx() {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, a density of
        // 2.625 gives 10.5 + 0.5, which becomes 11.
        return (int) (4 * density + 0.5f);
    }
}
