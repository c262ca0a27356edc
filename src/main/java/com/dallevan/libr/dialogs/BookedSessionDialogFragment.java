package com.dallevan.libr.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.ExamInfo;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

/**
 * A DialogFragment
 * with some information about a booked session of an exam
 * and one button to unbook the session.<br>
 * Every BookedSessionDialogFragment is retained in memory after orientation change
 * and only waits for AsyncTasks to finish.
 */
public final class BookedSessionDialogFragment extends AlertDialogButtonSizeFragment {

    /**
     * Trimmed to the 23-character tag limit of android.util.Log; substring throws if the name is
     * ever shorter than 23.
     */
    public static final String TAG = "BookedSessionDialogFragment".substring(0, 23);

    /**
     * Bundle key for the serialized session, derived from the trimmed TAG.
     */
    private static final String ARG_KEY = TAG + "EXAM_SESSION_ARG";

    /**
     * Cancel session and loading spinner
     */
    TextView cancelView;
    View loadingSpinner;
    int shortAnimTime;
    /*
     * True as soon as the background task has completed successfully.
     * Used to show the cancel action instead of the loading spinner.
     */
    boolean booked;
    /**
     * Information about this session, with inputs for the unbooking procedure.
     */
    ExamSession session;
    /**
     * Kept across rotations so onActivityCreated can tell whether a task is still running.
     */
    private AsyncTask bookingTask;
    /**
     * Listener for interactions with the Activity containing this dialog.
     */
    BookedSessionListener listener;

    /**
     * This version accepts an exam session as an argument
     * and builds an AlertDialog to tell the user that a certain exam session
     * has been booked.
     *
     * @param session {@link com.dallevan.libr.model.ExamSession} object with information
     *                about the booked session, with inputs for the unbooking procedure.
     */
    public static BookedSessionDialogFragment newInstance(ExamSession session) {
        // The session travels in the arguments bundle, so it is restored when the fragment is
        // recreated.
        BookedSessionDialogFragment fragment = new BookedSessionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_KEY, session);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes sure that this fragment's parent activity is listening correctly.
     *
     * @param activity the activity that hopefully implemented
     *                 {@link BookedSessionListener}
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement BookedSessionListener.
        listener = (BookedSessionListener) activity;
    }

    /**
     * Gets information about the booked session from the arguments.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps booked, session and bookingTask across rotations.
        setRetainInstance(true);

        // Retrieve and cache the system's default "short" animation time.
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Arguments are set only by newInstance; creating the fragment any other way makes this
        // line fail.
        session = (ExamSession) getArguments().getSerializable(ARG_KEY);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         *  Re-execute the cancel task if needed
         */
        if (!booked && session.hasCancelationParameters() &&
                (bookingTask == null || (bookingTask.getStatus() != AsyncTask.Status.RUNNING))) {
            // Reached on each attach: a task starts only while cancel inputs are missing and none
            // is running, so a failed task is retried.
            bookingTask = new SessionBookingTask(this).execute();
        }
    }

    /**
     * Builds an AlertDialog inflating a layout of notes and information.
     *
     * @param savedInstanceState (unused)
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Inflate dialog layout
        View layout = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_session_booked, null);

        TextView description = (TextView) layout
                .findViewById(R.id.session_booked_description);
        TextView roomLabel = (TextView) layout
                .findViewById(R.id.session_booked_room_label);
        TextView room = (TextView) layout
                .findViewById(R.id.session_booked_room);
        TextView professorLabel = (TextView) layout
                .findViewById(R.id.session_booked_professor_label);
        TextView professor = (TextView) layout
                .findViewById(R.id.session_booked_professor);
        TextView bookingNumberLabel = (TextView) layout
                .findViewById(R.id.session_booked_booking_number_label);
        TextView bookingNumber = (TextView) layout
                .findViewById(R.id.session_booked_booking_number);
        cancelView = (TextView) layout
                .findViewById(R.id.session_booked_cancel_action_text_view);
        loadingSpinner = layout
                .findViewById(R.id.session_booked_loading_spinner_small);

        cancelView.setOnClickListener(new BookedSessionCancelListener(this));

        // Without cancellation parameters no task ever runs, so the spinner and divider are hidden
        // for good.
        if (!session.hasCancelationParameters()) {
            loadingSpinner.setVisibility(View.GONE);
            layout.findViewById(R.id.session_booked_divider).setVisibility(View.GONE);
        } else {
            // If the task finished before this dialog was rebuilt, show the cancel action at once
            // instead of waiting for the cross-fade.
            if (booked) {
                cancelView.setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.GONE);
            }
        }

        // Show information and apply typefaces
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_REGULAR, roomLabel, professorLabel,
                bookingNumberLabel, cancelView);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, description, room, professor);
        TypefaceHelper.setThin(bookingNumber);

        // The session date, followed by the time when there is one
        ExamInfo info = session;
        String sessionDate = "Appello del " + info.date;
        // The time is appended only when present and not blank.
        description.setText(info.time != null && !info.time.trim().isEmpty()
                ? sessionDate + ", ore " + info.time : sessionDate);
        room.setText(session.getRoom());
        professor.setText(session.getProfessor());

        // The booking number is drawn in a smaller font
        SpannableString bookingNumberKey = new SpannableString(session.bookingNumber);
        // Shrinks everything from the first space to the end to 62%; bookingNumber must contain a
        // space, as indexOf's -1 would make setSpan throw.
        bookingNumberKey.setSpan(new RelativeSizeSpan(0.62f),
                session.bookingNumber.indexOf(" "),
                session.bookingNumber.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bookingNumber.setText(bookingNumberKey);

        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app
                .AlertDialog.Builder(getActivity());
        dialogBuilder.setView(layout);

        Dialog sessionBookedDialog = dialogBuilder.create();
        sessionBookedDialog.setCanceledOnTouchOutside(true);

        return sessionBookedDialog;
    }

    /**
     * Keeps the retained dialog from being dismissed when its view is destroyed.
     */
    @Override
    public final void onDestroyView() {
        Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance()) {
            // Must run before super.onDestroyView(), which dismisses the dialog; with no dismiss
            // message, onDismiss does not fire and the fragment survives rotation.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dialog has been closed: remove listener
        listener = null;
        super.onDismiss(dialog);
    }
}
