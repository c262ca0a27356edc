/*
 * Logs in with a pair of strings off the UI thread and reports the outcome to a
 * CredentialsListener. RetainedTaskFragment reads the running flag through isSubmitRunning and
 * repoints listener after the activity is recreated; the listener is released once a result is
 * delivered.
 */
package com.dallevan.libr.booking;

import android.os.AsyncTask;

import com.dallevan.libr.exception.AppException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.scraper.WebClient;

import java.io.IOException;

public final class CredentialsTask extends AsyncTask
{
	CredentialsListener listener;
	boolean running;
	private boolean showErrorOnFailure = true;

	public CredentialsTask(final CredentialsListener listener, final boolean showError)
	{
		super();
		this.listener = listener;
		showErrorOnFailure = showError;
	}

	@Override
	protected Object doInBackground(final Object[] params)
	{
		return submit((String[]) params);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		running = true;

		// Update user interface
		if (listener != null)
		{
			listener.onSubmitStarted();
		}
	}

	private Object submit(final String... params)
	{
		try
		{
			final String cf = params[0];
			// params needs at least two strings, the first used as cf and the second as password;
			// fewer throws, though finally still clears running.
			final String password = params[1];

			// Login anew
			WebClient.login(cf, password);
		}
		catch (IOException | NetworkException | AppException e)
		{
			return e;
		}
		finally
		{
			running = false;
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Object object)
	{
		super.onPostExecute(object);

		running = false;

		if (listener != null)
		{
			if (object == null)
			{
				// Success, update interface
				listener.onSubmitSucceeded();
			}
			else
			{
				// Indicate error
				listener.onError((Exception) object, showErrorOnFailure);
			}

			// No need to keep around this reference
			listener = null;
		}
	}
}
