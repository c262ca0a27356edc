/*
 * Fetches the booking details of the dialog's exam on a background thread, then either shows the
 * sessions or reports the failure. doInBackground returns null on success or the caught exception,
 * and onPostExecute, on the main thread, picks the message by exception type. On success it sets
 * dataLoaded; if the fragment is detached at that moment, SessionListDialogFragment.onStart shows
 * the sessions later.
 */
package com.dallevan.libr.dialogs;

import android.os.AsyncTask;
import android.util.Log;

import com.dallevan.libr.R;
import com.dallevan.libr.exception.GenericException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.exception.UnknownException;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.ui.ErrorUtils;

import java.io.IOException;

final class LoadSessionsTask extends AsyncTask {
    final SessionListDialogFragment fragment;

    LoadSessionsTask(SessionListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override protected final Object doInBackground(Object[] params) {
        return loadSessions();
    }

    private Object loadSessions() {
        Object result = null;
        // Handle exceptions with different results
        try {
            // No value is returned; success is signalled only by result staying null.
            WebClient.fetchBookingDetails(fragment.exam.getBookables());

        } catch (IOException e) {
            result = e;
            Log.e(SessionListDialogFragment.TAG, e.getMessage(), e);

        } catch (NetworkException e) {
            result = e;
            Log.e(SessionListDialogFragment.TAG, e.getMessage(), e);

        } catch (UnknownException e) {
            result = e;
            Log.e(SessionListDialogFragment.TAG, e.getMessage(), e);

        } catch (GenericException e) {
            result = e;
            Log.e(SessionListDialogFragment.TAG, e.getMessage(), e);
        }
        return result;
    }

    @Override protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An error that arrives while the fragment is not resumed is dropped: nothing is shown,
        // dataLoaded stays false, and the next onStart starts a new task because this one is no
        // longer running.
        if (result != null) {
            if (fragment.isResumed()) { // Otherwise calling the dismiss() method would crash the app
                // Show error
                if (result instanceof IOException)
                    ErrorUtils.showNetworkError(fragment.getActivity(), null);
                else if (result instanceof NetworkException)
                    ErrorUtils.showSessionExpired(fragment.getActivity(), null);
                else if (result instanceof UnknownException) {
                    ErrorUtils.showError(fragment.getActivity(), null, R.string.general_error_session_not_found, null, ErrorUtils.DisplayMode.CROUTON);
                    // Only the not-found case also notifies the activity through
                    // onDismissRequested.
                    if (fragment.listener != null)
                        fragment.listener.onDismissRequested();
                } else if (result instanceof GenericException)
                    ErrorUtils.showError(fragment.getActivity(), null, 0, ErrorUtils.prefixHeader(((GenericException) result).getMessage(), "PRENOTAZIONE NON DISPONIBILE"), ErrorUtils.DisplayMode.CROUTON);
                else
                    throw new IllegalStateException("Exception " + result + " not handled.");
                // Every handled error closes the dialog. onDismiss then cancels the task, which
                // has no effect once it has finished.
                fragment.dismiss();
            }

        } else {
            fragment.dataLoaded = true;
            if (fragment.getActivity() != null) { // Otherwise the sessions are shown in onStart()
                // Refreshes the activity's options menu now that dataLoaded is true.
                fragment.getActivity().invalidateOptionsMenu();
                fragment.showSessions();
            }
        }
    }

    @Override protected final void onCancelled() {
        super.onCancelled();
    }
}
