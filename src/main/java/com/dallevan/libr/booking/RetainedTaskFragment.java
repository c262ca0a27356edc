package com.dallevan.libr.booking;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

/**
 * Contains handles to currently running tasks.
 */
@SuppressWarnings("unused")
public final class RetainedTaskFragment extends Fragment
{
	/**
	 * Retained across configuration changes. onAttach rewires running tasks to each new activity,
	 * which must implement CredentialsListener and BookingCallback.
	 */
	public CredentialsListener credentialsListener;
	public BookingCallback bookingCallback;
	public CredentialsTask submitTask;
	public BookSessionTask bookTask;

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);

		// For login details updating
		credentialsListener = (CredentialsListener) activity;
		bookingCallback = (BookingCallback) activity;
		if (submitTask != null)
		{
			submitTask.listener = (CredentialsListener) activity;
		}

		// For tracking retained task progress
		if (bookTask != null)
		{
			bookTask.activity = activity;
			bookTask.callback = (BookingCallback) activity;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// If the AsyncTask was running before, resume UI updates
		if (bookTask != null && bookTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			try
			{
				// Restores the progress dialog that onStop dismissed for a booking still in
				// progress.
				bookTask.onLoaded();
			}
			catch (ClassCastException e)
			{
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	public void onStop()
	{
		// If the AsyncTask is running, stop UI updates (but don't cancel the task)
		if (bookTask != null && bookTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			try
			{
				// Dismissed before super.onStop, so the dialog does not outlive the stopping
				// activity. The booking itself keeps running.
				bookTask.onFailed();
			}
			catch (ClassCastException e)
			{
				Crashlytics.logException(e);
			}
		}
		super.onStop();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		credentialsListener = null;
		bookingCallback = null;
	}

	/**
	 * Checks if credentials are being submitted.
	 *
	 * @return {@code true} if credentials are currently being submitted.
	 */
	public boolean isSubmitRunning()
	{
		// The task clears running itself once the request ends.
		return submitTask != null && submitTask.running;
	}
}
