/*
 * Reads and writes one boolean in the app preferences, defaulting to false when never written;
 * both methods must keep using the same key.
 */
package com.dallevan.libr.booking;

import com.dallevan.libr.storage.AppPreferences;

public final class TaxDownloadPrefs
{
	public static boolean hasUserEverDownloaded()
	{
		return AppPreferences.getPrefs()
		                     .getBoolean("TaxListFragmentHAS_USER_EVER_DOWNLOADED_TAXES_3", false);
	}

	public static void setUserEverDownloaded(final boolean everDownloaded)
	{
		AppPreferences.getPrefs()
		              .edit()
		              .putBoolean("TaxListFragmentHAS_USER_EVER_DOWNLOADED_TAXES_3", everDownloaded)
		              .apply();
	}
}
