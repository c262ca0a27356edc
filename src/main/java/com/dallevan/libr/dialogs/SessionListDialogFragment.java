/*
 * Shows a dialog listing the sessions of one exam, loading their booking details in the background
 * before the list appears. The exam arrives through the fragment arguments, and the instance is
 * retained across configuration changes. onStart either shows already loaded data or starts
 * LoadSessionsTask, which sets dataLoaded and calls showSessions. showSessions then cross-fades
 * from the loading spinner to the list.
 */
package com.dallevan.libr.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.ui.ViewAnimations;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;
import com.dallevan.utils.ui.ListDividerDecoration;
import com.dallevan.utils.ui.WrapContentLinearLayoutManager;

/** The {@link android.app.DialogFragment} that shows the sessions list to the user. */
public final class SessionListDialogFragment extends AlertDialogButtonSizeFragment {

    /**
     * Cut to 23 characters, the log tag length limit on older Android versions.
     */
    public static final String TAG = "SessionListDialogFragment".substring(0, 23);

    private TextView emptyListView;
    private RecyclerView sessionList;
    private View loadingSpinner;
    /**
     * Survives configuration changes along with the retained instance, so onStart can tell a
     * running load from none.
     */
    private AsyncTask loadTask;

    private static final String examArgKey = TAG+"EXAM_ARG";
    ExamGroup exam;
    /**
     * Set by LoadSessionsTask on success and never reset, so later starts reuse the loaded data.
     */
    boolean dataLoaded;
    /**
     * Set from the activity in onAttach and cleared in onDetach; LoadSessionsTask checks it for
     * null before use.
     */
    SessionActionListener listener;

    /** Returns a new instance of {@link SessionListDialogFragment} with the proper arguments set. */
    public static SessionListDialogFragment newInstance(final ExamGroup exam) {
        SessionListDialogFragment f = new SessionListDialogFragment();
        Bundle b = new Bundle();
        // The exam must be Serializable to travel in the arguments; onCreate reads it back under
        // the same key.
        b.putSerializable(examArgKey, exam);
        f.setArguments(b);
        return f;
    }

    @Override public final void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SessionActionListener) activity;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with exam, dataLoaded and loadTask, across activity recreation.
        setRetainInstance(true);

        Bundle b = getArguments();
        exam = (ExamGroup) b.getSerializable(examArgKey);
    }

    @Override public final void onStart() {
        super.onStart();

        // A task that finished with an error leaves dataLoaded false and a non-running status, so
        // a new task is started.
        if (dataLoaded)
            showSessions();
        else if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
            loadTask = new LoadSessionsTask(this).execute();
    }

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_session_booking, null);

        loadingSpinner = view.findViewById(R.id.loading_spinner_book_dialog);
        sessionList = (RecyclerView) view.findViewById(R.id.exam_session_list);
        sessionList.setLayoutManager(new WrapContentLinearLayoutManager());
        ListDividerDecoration divider = new ListDividerDecoration(getActivity());
        // Adds the divider as an item decoration of the list
        if (sessionList.mLayout != null)
            sessionList.mLayout.assertNotInLayoutOrScroll("Cannot add item decoration during a scroll  or layout");
        // Drawing is enabled only for the first decoration. Insets are then marked dirty and a
        // layout is requested, so the divider's spacing is measured.
        if (sessionList.mItemDecorations.isEmpty())
            sessionList.setWillNotDraw(false);
        sessionList.mItemDecorations.add(divider);
        sessionList.markItemDecorInsetsDirty();
        sessionList.requestLayout();
        emptyListView = (TextView) view.findViewById(R.id.sessions_booking_empty_list_view);

        TypefaceHelper.setRegular(emptyListView);

        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Capitalizes the first character and the character following a whitespace that comes after a '-'
        char[] chars = exam.name.toLowerCase().toCharArray();
        // Example: "analisi - modulo a" becomes "Analisi - Modulo a". The first character and the
        // one after the space following '-' are raised, while the other words stay lowercase.
        boolean capitalizeNext = true;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (Character.isWhitespace(ch) && i > 0 && chars[i-1] == '-') {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                chars[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        String examTitle = new String(chars);

        builder.setTitle("Appelli di "+examTitle)
                .setView(view)
                .setNegativeButton("Chiudi");

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /* Keeps the retained dialog from being dismissed when its view is destroyed. */
    @Override public final void onDestroyView() {
        Dialog dialog = getDialog();
        // Clearing the dismiss message stops that dismissal from calling onDismiss, so a
        // configuration change does not cancel loadTask.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // cancel(true) may interrupt the running fetch. A cancelled task runs onCancelled instead
        // of onPostExecute, so no sessions or errors are shown afterwards.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override public final void onDetach() {
        listener = null;
        super.onDetach();
    }

    /** Shows the session list. The data must be loaded from a proper background thread prior to calling it. */
    final void showSessions() {
        int bookableSize = exam.getBookables().size();
        int notBookableSize = exam.getOpenSlots().size();

        // The host activity must also implement SessionSelectionListener; the adapter passes it
        // the tapped session's entries.
        SessionListAdapter adapter = new SessionListAdapter(exam.getBookables(), exam.getOpenSlots(), (SessionSelectionListener) getActivity());
        sessionList.setAdapter(adapter);

        // With both lists empty the adapter has no items, so the empty view is shown in their
        // place.
        if (bookableSize == 0 && notBookableSize == 0)
            emptyListView.setVisibility(View.VISIBLE);
        else
            emptyListView.setVisibility(View.GONE);

        int animTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Cross-fades from the loading spinner to the list
        ViewAnimations.crossFade(sessionList, loadingSpinner, animTime);
    }
}
