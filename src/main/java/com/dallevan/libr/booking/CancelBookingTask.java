/*
 * Cancels one booked session off the UI thread on behalf of BookedSessionListFragment, which it
 * reaches through the fragment field for its activity, views and reload methods. doInBackground
 * passes the first map to WebClient.cancelExam and returns null on success or the caught
 * exception; onPostExecute dismisses the progress dialog and picks feedback by the result. Because
 * the fragment is retained, fragment.getActivity() yields the current activity whenever onLoaded
 * rebuilds the dialog, and the fragment's onStart and onStop call onLoaded and onFailed.
 */
package com.dallevan.libr.booking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.dallevan.libr.R;
import com.dallevan.libr.callback.LoadCallback;
import com.dallevan.libr.exception.BookingCancelException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.libr.ui.SoundPlayer;
import com.dallevan.libr.ui.SoundType;
import com.dallevan.libr.ui.ViewAnimations;
import com.dallevan.utils.TextSizeProgressDialog;
import com.dallevan.utils.TypefaceHelper;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.io.IOException;
import java.util.HashMap;

final class CancelBookingTask extends AsyncTask implements LoadCallback
{
	final BookedSessionListFragment fragment;
	private ProgressDialog progressDialog;

	CancelBookingTask(BookedSessionListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(final Object[] params)
	{
		return cancelBooking((HashMap[]) params);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		showProgressDialog();
	}

	private static Object cancelBooking(HashMap... params)
	{
		Object result = null;
		try
		{
			// Dispatch cancel request
			WebClient.cancelExam(params[0]);
		}
		catch (IOException | NetworkException e)
		{
			// Used by onPostExecute()
			result = e;
			Log.w(BookedSessionListFragment.TAG, e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Object result)
	{
		super.onPostExecute(result);

		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		if (result != null)
		{
			if (result instanceof IOException)
			{
				// The downloaded flag is cleared before onRefreshStarted, so that call also
				// crossfades the progress view in while the list reloads.
				ErrorUtils.showNetworkError(fragment.getActivity(), fragment.getView());

				// Force reloading of booked sessions
				ExamDownloadFlags.setUserDownloadedExams(false);

				// Update user interface
				if (fragment.getActivity() != null)
				{
					fragment.onRefreshStarted();
				}
			}
			else if (result instanceof NetworkException)
			{
				// An expired session only reports the error and leaves the list as it is.
				ErrorUtils.showSessionExpired(fragment.getActivity(), fragment.getView());
			}
			else if (result instanceof BookingCancelException)
			{
				ErrorUtils.showSessionAlreadyCancelled(fragment.getActivity(), fragment.getView());

				// Force reloading of booked sessions
				ExamDownloadFlags.setUserDownloadedExams(false);

				// Update user interface
				if (fragment.getActivity() != null)
				{
					fragment.onRefreshStarted();
				}
			}
			else
			{
				throw new IllegalStateException("Exception " + result + " not handled");
			}
		}
		else
		{
			// Otherwise show success
			LoginPreferences.setLoggedIn();

			// Without an attached activity the feedback and reload are skipped, though setLoggedIn
			// above has already run.
			if (fragment.getActivity() != null)
			{
				fragment.getActivity().invalidateOptionsMenu();

				// Show result
				final Snackbar snackbar = Snackbar.with(fragment.getActivity())
				                                     .text(fragment.getString(R.string.general_booking_canceled));
				snackbar.textTypeface = TypefaceHelper.boldTypeface;
				SnackbarManager.show(snackbar.colorResource(R.color.material_light_green_500));

				SoundPlayer.play(SoundType.SUCCESS);

				// Force reloading of booked sessions
				ViewAnimations.crossFade(fragment.progressContainer,
				                         fragment.listContainer,
				                         fragment.shortAnimTime);
				// reloadBookedSessions clears the downloaded flag and starts
				// LoadBookedSessionsTask; since progressContainer was just faded in, that task's
				// onPostExecute finds it visible and crossfades the list back.
				fragment.reloadBookedSessions();

				// Update user interface
				if (fragment.callbacks != null)
				{
					// callbacks is null after the fragment detaches, hence the check before asking
					// the host activity to refresh.
					fragment.callbacks.refresh();
				}
			}
		}
	}

	@Override
	public void onLoaded()
	{
		if (progressDialog == null)
		{
			showProgressDialog();
		}
	}

	@Override
	public void onFailed()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		// Nulling lets onLoaded build a new dialog on the next activity.
		progressDialog = null;
	}

	private void showProgressDialog()
	{
		progressDialog = new TextSizeProgressDialog(fragment.getActivity());
		progressDialog.setMessage("Cancello la prenotazione");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
