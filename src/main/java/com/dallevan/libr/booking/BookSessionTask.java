/*
 * Sends one booking request off the UI thread and reports the outcome on it. doInBackground passes
 * the first parameter map to WebClient.bookExam and returns null on success or the caught
 * exception, and onPostExecute dismisses the progress dialog and picks feedback by the exception's
 * type. RetainedTaskFragment repoints the package-visible activity and callback fields after the
 * activity is recreated, and its onStart and onStop call onLoaded and onFailed to rebuild or drop
 * the dialog.
 */
package com.dallevan.libr.booking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.dallevan.libr.R;
import com.dallevan.libr.callback.LoadCallback;
import com.dallevan.libr.exception.BookingFailedException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.exception.SessionAlreadyBookedException;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.libr.ui.SoundPlayer;
import com.dallevan.libr.ui.SoundType;
import com.dallevan.utils.TextSizeProgressDialog;
import com.dallevan.utils.TypefaceHelper;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.io.IOException;
import java.util.HashMap;

public final class BookSessionTask extends AsyncTask implements LoadCallback
{
	Activity activity;
	BookingCallback callback;
	private ProgressDialog progressDialog;

	public BookSessionTask(final Activity activity, final BookingCallback callback)
	{
		super();
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(final Object[] params)
	{
		// The array passed to execute must itself be a HashMap[], not an Object[] holding a map,
		// or this cast throws ClassCastException.
		return bookSession((HashMap[]) params);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		showProgressDialog();
	}

	private static Object bookSession(HashMap... params)
	{
		// null is the success signal; onPostExecute treats any non-null value as a failure.
		Object result = null;
		try
		{
			// Dispatch booking request
			WebClient.bookExam(params[0]);
		}
		catch (IOException | NetworkException | BookingFailedException | SessionAlreadyBookedException e)
		{
			result = e;
			Log.w("WorkerFragment", e.getMessage(), e);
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

		// Only the four exception types caught in bookSession can arrive here, so the final else
		// is reached only if that catch list gains a type without a branch below.
		if (result != null)
		{
			if (result instanceof IOException)
			{
				// On a network failure the downloaded flag is cleared so the booked list reloads,
				// and the callback still fires so the UI updates.
				ErrorUtils.showNetworkError(activity, null);

				// Force reloading of booked sessions
				ExamDownloadFlags.setUserDownloadedExams(false);

				// Update user interface
				if (callback != null)
				{
					callback.onBookingFinished();
				}
			}
			else if (result instanceof NetworkException)
			{
				// An expired session only shows a message; no reload or callback follows.
				ErrorUtils.showSessionExpired(activity, null);
			}
			else if (result instanceof SessionAlreadyBookedException)
			{
				ErrorUtils.showError(
						activity,
						null,
						R.string.general_error_session_already_booked,
						null,
						ErrorUtils.DisplayMode.CROUTON
				);
			}
			else if (result instanceof BookingFailedException)
			{
				final BookingFailedException exception = (BookingFailedException) result;

				// Show dialog
				ErrorUtils.showError(activity,
				                     null,
				                     0,
				                     ErrorUtils.prefixHeader(exception.getMessage(), "PRENOTAZIONE NON EFFETTUATA"),
				                     ErrorUtils.DisplayMode.CROUTON
				);
			}
			else
			{
				throw new IllegalStateException("Exception " + result + "not handled");
			}
		}
		else if (activity != null)
		{
			// Otherwise show success
			final Snackbar snackbar = Snackbar.with(activity).text("Prenotazione effettuata");
			snackbar.textTypeface = TypefaceHelper.boldTypeface;
			SnackbarManager.show(snackbar.colorResource(R.color.material_light_green_500));

			SoundPlayer.play(SoundType.SUCCESS);

			// Force reloading of booked sessions
			ExamDownloadFlags.setUserDownloadedExams(false);

			// Update user interface
			if (callback != null)
			{
				callback.onBookingFinished();
			}

			// Only the success branch releases the activity and callback references.
			activity = null;
			callback = null;
		}
	}

	@Override
	public void onLoaded()
	{
		// Rebuilds the dialog only after onFailed dropped it, using whatever activity the field
		// now holds.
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
		// Nulling the field is what lets onLoaded create a fresh dialog later.
		progressDialog = null;
	}

	private void showProgressDialog()
	{
		progressDialog = new TextSizeProgressDialog(activity);
		progressDialog.setMessage("Prenotazione");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
