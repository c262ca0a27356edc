/*
 * Runs the network request that prepares cancellation of a booked exam session for
 * BookedSessionDialogFragment. On success it marks the dialog as booked and cross-fades the
 * spinner into the cancel action. On failure, and only while the dialog is resumed, it shows an
 * error and dismisses the dialog. doInBackground returns null for success or the caught exception,
 * and onPostExecute branches on that value.
 */
package com.dallevan.libr.dialogs;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dallevan.libr.exception.BookingCancelException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.libr.ui.ViewAnimations;

import java.io.IOException;

/**
 * An AsyncTask fetching the inputs needed to cancel the booked session;
 * on success the cancel action of the dialog is shown.
 *
 * @see BookedSessionDialogFragment
 */
final class SessionBookingTask extends AsyncTask<Void, Void, Object> {

    final BookedSessionDialogFragment dialog;

    SessionBookingTask(BookedSessionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return bookSession();
    }

    /**
     * @return the exception that occurred, or null on success
     */
    @Nullable
    private Object bookSession() {
        try {
            // Sends the session's cancellation parameters together with its attachments map. The
            // map object is the one later passed to onSessionCancelled when the user taps cancel.
            WebClient.fetchCancelInputs(dialog.session.cancelationParameters,
                    dialog.session.attachments);
        } catch (IOException e) {
            Log.w(BookedSessionDialogFragment.TAG, e.getMessage(), e);
            // Each exception is returned rather than thrown, so onPostExecute receives it on the
            // UI thread.
            return e;
        } catch (NetworkException e) {
            Log.w(BookedSessionDialogFragment.TAG, e.getMessage(), e);
            return e;
        } catch (BookingCancelException e) {
            Log.w(BookedSessionDialogFragment.TAG, e.getMessage(), e);
            return e;
        }
        // Null is the only success value.
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null) {
            // When the dialog is not resumed, the error is dropped and the dialog stays open.
            if (dialog.isResumed()) {
                if (result instanceof IOException) {
                    ErrorUtils.showNetworkError(dialog.getActivity(), null);
                } else if (result instanceof NetworkException) {
                    ErrorUtils.showSessionExpired(dialog.getActivity(), null);
                } else if (result instanceof BookingCancelException) {
                    ErrorUtils.showSessionAlreadyCancelled(dialog.getActivity(), null);
                    // Only an already-cancelled booking notifies the host.
                    dialog.listener.onSessionError();
                }
                // Every error case ends by closing the dialog.
                dialog.dismiss();
            }
            return;
        }

        if (dialog.getActivity() != null) {
            dialog.getActivity().invalidateOptionsMenu();
        }

        // Cancel inputs are ready: show the cancel action
        dialog.booked = true;
        ViewAnimations.crossFade(dialog.cancelView, dialog.loadingSpinner, dialog.shortAnimTime);
    }

}
