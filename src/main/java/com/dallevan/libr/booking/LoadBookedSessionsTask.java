/*
 * Fetches and parses the booked-sessions page, then updates BookedSessionListFragment's views and
 * stored data. onPreExecute puts the pull-to-refresh layout into refreshing mode, the background
 * step returns the parsed list or the caught exception, and onPostExecute ends refreshing, swaps
 * the progress view for the list and either reports the error or records the sync time, persists
 * the sessions, sets the downloaded flag and rebinds the adapter. Views are read from the fragment
 * when each step runs, so views rebuilt after recreation are the ones updated.
 */
package com.dallevan.libr.booking;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dallevan.libr.R;
import com.dallevan.libr.adapters.BookedSessionAdapter;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.model.list.CurrentExamList;
import com.dallevan.libr.model.list.SaveBookedExamsTask;
import com.dallevan.libr.scraper.PageParser;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.ExamsDatabaseHelper;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.libr.ui.TimeAgoFormatter;
import com.dallevan.libr.ui.ViewAnimations;

import java.io.IOException;
import java.util.ArrayList;


final class LoadBookedSessionsTask extends AsyncTask
{
	final BookedSessionListFragment fragment;

	LoadBookedSessionsTask(BookedSessionListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(final Object[] params)
	{
		return fetchBookedSessions();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (fragment.pullToRefreshLayout != null)
		{
			// The header label is set directly so the refreshing message names this load.
			fragment.pullToRefreshLayout.getHeaderTransformer().mRefreshingLabel = "Controllo degli esami prenotati";
			fragment.pullToRefreshLayout.setRefreshing(true);
		}
	}

	private static Object fetchBookedSessions()
	{
		Object result = null;
		try
		{
			// Get booked sessions HTML response and parse it for booked sessions
			result = PageParser.parseBookedSessions(
					WebClient.get2(WebClient.PORTAL + "/auth/studente/Appelli/BachecaPrenotazioni.do?cod_lingua=ita"));
		}
		catch (IOException | NetworkException e)
		{
			result = e;
			Log.w(BookedSessionListFragment.TAG, e.getMessage(), e);
		}

		return result;
	}

	@Override
	protected void onPostExecute(final Object result)
	{
		super.onPostExecute(result);

		// Check pull to refresh layout
		if (fragment.pullToRefreshLayout != null)
		{
			fragment.pullToRefreshLayout.setRefreshComplete();
		}

		// Replace progress bar with empty view
		if (fragment.listContainer != null)
		{
			// If the load began with the progress view shown, as onRefreshStarted and
			// CancelBookingTask arrange, the list crossfades back in; otherwise the list is simply
			// made visible.
			if (fragment.progressContainer != null &&
					fragment.progressContainer.getVisibility() == View.VISIBLE)
			{
				// Animate
				ViewAnimations.crossFade(fragment.listContainer,
				                         fragment.progressContainer,
				                         fragment.shortAnimTime);
			}
			else
			{
				fragment.listContainer.setVisibility(View.VISIBLE);
			}
		}

		// Errors return before anything is saved, so the downloaded flag stays false and onStart
		// retries; an ArrayList result continues and is cast to CurrentExamList below.
		if (!(result instanceof ArrayList))
		{
			if (result instanceof IOException)
			{
				ErrorUtils.showNetworkError(fragment.getActivity(), fragment.getView());
				return;
			}
			if (result instanceof NetworkException)
			{
				ErrorUtils.showSessionExpired(fragment.getActivity(), fragment.getView());
				return;
			}
		}

		LoginPreferences.setLoggedIn();

		// Save most recent sync time
		AppPreferences.getPrefs()
		              .edit()
		              .putLong("LAST_UPDATE_TIME_BOOKED_SESSIONS_PREF_1", System.currentTimeMillis())
		              .apply();

		// Save retrieved sessions
		final CurrentExamList bookedSessions = (CurrentExamList) result;
		new SaveBookedExamsTask(bookedSessions).execute(fragment.sessionStore);

		// Setting the flag stops onStart from loading automatically.
		ExamDownloadFlags.setUserDownloadedExams(true);

		// Save booked sessions count
		AppPreferences.setBookedExamsCount(bookedSessions.size());

		// The retained fragment may be detached when this runs; the data above is saved regardless
		// and only the view updates are skipped.
		if (fragment.getActivity() != null)
		{
			fragment.getActivity().invalidateOptionsMenu();
			fragment.listView.setAdapter(new BookedSessionAdapter(fragment.getActivity(), bookedSessions));

			// Notify container activity
			if (fragment.bookedListener != null)
			{
				fragment.bookedListener.onResult(false);
			}

			// Show empty view animation
			if (bookedSessions.isEmpty())
			{
				// An empty result slides the empty text in and refreshes the last-update text in
				// the list footer.
				fragment.emptyView.startAnimation(fragment.slideInAnimation);
				fragment.emptyView.setText(fragment.getString(R.string.booked_exam_list_empty_view));
				TimeAgoFormatter.showLastUpdated(fragment.lastUpdateText,
				                                 "LAST_UPDATE_TIME_BOOKED_SESSIONS_PREF_1");
				fragment.listView.setVisibility(View.VISIBLE);
			}
			else if (fragment.lastUpdateText != null)
			{
				fragment.lastUpdateText.startAnimation(fragment.slideInAnimation);
				TimeAgoFormatter.showLastUpdated(fragment.lastUpdateText,
				                                 "LAST_UPDATE_TIME_BOOKED_SESSIONS_PREF_1");
			}
		}
	}
}
